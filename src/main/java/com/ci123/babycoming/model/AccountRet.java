/*
 * Plain holder for an account reply: num plus a list of UserInfo profiles. AccountReturnData wraps
 * one of these together with ret and the error fields.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class AccountRet extends BaseModel {
	public String num;
	public ArrayList<UserInfo> userinfos;

	public class UserInfo {
		public String avatar_small;
		public String joindate;
		public String avatar;
		public String user_id;
		public String url;
		public String username;
		public String nickname;
	}

	public class AccountReturnData {
		public String err_msg;
		public String err_type;
		public String ret;
		public AccountRet data;
	}
}

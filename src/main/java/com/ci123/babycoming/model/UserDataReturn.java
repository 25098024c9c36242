/*
 * Holds a user count and a list of User entries, null until filled. The inner UserData is the
 * response envelope, and its data field points back to this outer type.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class UserDataReturn extends BaseModel {

	public String num;
	public ArrayList<User> userinfos = null;

	/**
	 * One account entry; the due date comes both as baby_birth and as separate year, month and day
	 * strings.
	 */
	public class User {
		public String info_id, user_id, nickname, avatar, level, username,
				mobile, mod_pwd, baby_birth, baby_birth_y, baby_birth_m,
				baby_birth_d, baby_st;
	}

	/**
	 * Envelope whose data is this outer class, so parsing a response starts from UserData.
	 */
	public class UserData {
		public String err_type, ret, err_msg;
		public UserDataReturn data;
	}

}

// "num":"1",
// [
// {
// "user_id":"孕育期宝宝ID",
// "nickname":"孕妈昵称",
// "avatar":"头像地址",
// "level":"0不需要鼓励1需要鼓励",
// "username":"姓名",
// "info_id":"ID",
// "mobile":"手机号",
// "mod_pwd":"是否改过密码1是0否",
// "baby_st":"state",
// "baby_birth":"预产期",
// "baby_birth_y":"预产期年",
// "baby_birth_m":"预产期月",
// "baby_birth_d":"预产期日"
// } ]

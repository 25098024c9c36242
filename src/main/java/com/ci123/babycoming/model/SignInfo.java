/*
 * Sign-in info response: status strings plus an inner block with the sign state, count, level and
 * success flag.
 */
package com.ci123.babycoming.model;

public class SignInfo extends
// 获取签到信息
BaseModel {
	public class SignInfoData {
		public String sign, sign_num, sign_level, sign_suc;
	}

	public String ret, err_type, err_msg;
	public SignInfoData data;
}

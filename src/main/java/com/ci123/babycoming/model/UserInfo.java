package com.ci123.babycoming.model;

public class UserInfo extends
		// 获取用户信息
		BaseModel {

	/**
	 * An envelope whose data is a UserInfo, the outer class itself.
	 */
	public class UserInfoData {
		public String ret, err_type, err_msg;
		public UserInfo data;
	}

	/**
	 * user_id 用户ID nickname 用户昵称 【没有则为默认用户名(如=手机号)】 is_login 0否 1是 avatar
	 * 用户头像 sign 签到 sign_num 签到数 sign_level 签到级别 mess_num 消息数 (bstage bdate btime
	 * bage bage_weeks bage_days) 孕育期宝宝
	 */
	public String sign, sign_num, sign_level, mess_num, nickname, user_id,
			is_login, avatar;

	/**
	 * 备份孕育期宝宝信息
	 */
	public String bstage, bdate, btime, bage, bage_weeks, bage_days;

	/**
	 * Trims every field in place and returns the same object. A null field, such as one from a
	 * missing key, throws NullPointerException.
	 */
	public static UserInfo trimUserInfo(UserInfo src) {
		src.sign = src.sign.trim();
		src.sign_num = src.sign_num.trim();
		src.sign_level = src.sign_level.trim();
		src.mess_num = src.mess_num.trim();
		src.nickname = src.nickname.trim();
		src.user_id = src.user_id.trim();
		src.is_login = src.is_login.trim();
		src.avatar = src.avatar.trim();
		src.bstage = src.bstage.trim();
		src.bage = src.bage.trim();
		src.bdate = src.bdate.trim();
		src.btime = src.btime.trim();
		src.bage_weeks = src.bage_weeks.trim();
		src.bage_days = src.bage_days.trim();
		return src;
	}

}

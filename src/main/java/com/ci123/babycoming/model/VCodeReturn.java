/*
 * Verification code response holding resend_time, with a Gson parser. The inner class is the
 * envelope whose data is this outer type.
 */
package com.ci123.babycoming.model;

import com.google.gson.Gson;

public class VCodeReturn extends
// 返回验证码数据
BaseModel {
	public String resend_time;

	public static VCodeReturn fromJson(String src) {
		return new Gson().fromJson(src, VCodeReturn.class);
	}

	/**
	 * Response envelope; parse with this type when status strings wrap the data.
	 */
	public class VCodeReturnData {

		public String ret, err_type, err_msg;
		public VCodeReturn data;

	}
}

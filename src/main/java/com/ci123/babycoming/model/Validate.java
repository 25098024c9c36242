/*
 * Username check result: paired flag and message strings for validity, existence and correctness.
 * The inner class is the envelope wrapping it.
 */
package com.ci123.babycoming.model;

public class Validate extends
// 用户名验证
BaseModel {
	public String is_valid, msg_valid;
	public String is_exist, msg_exist;
	public String is_right, msg_right;

	public class ValidateData {
		public String ret, err_type, err_msg;
		public Validate data;

	}

}

package com.ci123.babycoming.model;

public class UserLocation {
	/**
	 * The location sits in data. Only ret and the error strings are top-level.
	 */
	public UserLocationData data;
	public String ret, err_type, err_msg;


	// ret 1 200 成功 2 -1 失败
	// err_type 1 -1 失败 可能原因：USER_ERRORS 用户不存在
	// err_msg 2 失败 可能原因：HACK_ATTEMPT 非法操作-_－
	// data
	// city 1 成功 用户位置信息 市 行政区划编码
	// province 1 成功 用户位置信息 省 行政区划编码

}

package com.ci123.babycoming.model;

public class YuerInfo extends
// 孕马甲通知
BaseModel {
	public YuerInfoData data;
	public String ret, err_type, err_msg;

	/**
	 * Keys map by field name, so week, year, day and month must match the JSON exactly.
	 */
	public class DURL {
		public String week;
		public String year;
		public String day;
		public String month;
	}

	public class YuerInfoData {
		public String has;
		public DURL durl;
		public String dtitle;
	}

	// ret 1 200 成功 2 -1 失败
	// err_type 1 -1 失败 可能原因：USER_ERRORS 用户不存在
	// err_msg 2 失败 可能原因：HACK_ATTEMPT 非法操作
	// has 1 200 成功 是否显示 1是 0否
	// dtitle 1 200 成功 阶段标题 如：大龄孕妈
	// durl 1 200 成功 dURL地址
	// day 1 成功 dURL地址 日地址
	// month 1 成功 dURL地址 月地址
	// year 1 成功 dURL地址 年地址
}

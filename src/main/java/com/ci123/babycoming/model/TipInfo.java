package com.ci123.babycoming.model;

public class TipInfo {
	/**
	 * Empty-string defaults keep typeid comparisons free of null checks when keys are missing.
	 */
	public String typeid = "", rel_id = "", content = "", url = "";
	
	// "tips":{
	// "typeid":"1可弹出亲人列表界面 2弹出邀请界面 3跳转到有奖调查界面 4跳转到有奖调查详细
	// 5跳转到有奖调查列表",
	// "rel_id":"调查ID",
	// "content":"内容",
	// "url":"地址"
	
	// }
}

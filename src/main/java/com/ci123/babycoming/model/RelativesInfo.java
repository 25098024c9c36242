package com.ci123.babycoming.model;

public class RelativesInfo extends BaseModel {
	/**
	 * All values are strings, so care_num and be_invited need parsing or string comparison.
	 */
	public String rel_id, rel_name, avatar, care_num, last_care, be_invited; 
//	"rel_id": "86", //亲人id
//	"rel_name": "不被邀请02", //亲人昵称
//	"avatar": "http://", //头像地址
//	"care_num": "", // 表示被访问的次数
//	"last_care":"", //表示最近一次被访问的时间
//	"be_invited":"0", // 是否可以被邀请 1可以 0不可以
}

package com.ci123.babycoming.model;

import java.io.Serializable;

/**
 * Serializable because SingleRecord holds a Share. Fields default to empty strings.
 */
public class Share extends BaseModel implements Serializable {

	public String title = "", content = "", pic = "", url = "", actid = "";

	// {
	// "title" : "规则标题",
	// "content" : "规则内容
	// "pic" : //宝宝头像URL地址
	// "url" : //分享的链接
	// }
}

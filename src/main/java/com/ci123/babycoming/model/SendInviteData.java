package com.ci123.babycoming.model;

public class SendInviteData extends BaseModel {
	/**
	 * All four keys map by field name, and a renamed field stays null.
	 */
	public String title, content, url, code;
	// "title" : "规则标题",
	// "content" : "规则内容
	// "url" : //邀请的链接
}

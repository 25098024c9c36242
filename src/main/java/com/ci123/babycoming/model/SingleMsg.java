package com.ci123.babycoming.model;

public class SingleMsg extends
// 消息列表
BaseModel {

	/**
	 * content and desc map to separate keys and are both kept.
	 */
	public String avatar, nickname, type, content, dated, userid, desc,
			feedid, thumb;

	// "avatar":"用户头像",
	// "type":"动态类型",
	// "desc":"描述",
	// "nickname":"用户昵称",
	// "dated":"时间",
	// "userid":"用户id",
	// "feedid":"动态id",
	// "thumb":"缩略图地址"
	// "content":"文字信息",
}

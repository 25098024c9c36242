/*
 * One reply in a post thread, with string fields, an optional list of PostDetail.Pic pictures and
 * an optional quoted reply.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class Reply extends BaseModel {
	public String postid,
			content, author, authorid, dated, babyage, level, avatar, isfollow,
			floor,islz;
	public ArrayList<PostDetail.Pic> pics;
	public QuoteReply2 increply;


	/**
	 * Copies each argument into the field of the same role. pics is always set to null here, so
	 * replies built this way carry no pictures until pics is assigned.
	 */
	public Reply(String r_postid, // replyid
			String r_content, String r_author, String r_authorid, // user_id
			String r_dated, // reply_time
			String r_babyage, // birthday
			String r_level, // 1鼓励 0每鼓励
			String r_avatar, // 头像
			String r_isfollow, // 1是 0否
			String r_floor, // 楼层
			String r_islz, // 0 1
			QuoteReply2 quote) {
		postid = r_postid;
		content = r_content;
		author = r_author;
		pics = null;
		authorid = r_authorid;
		dated = r_dated;
		babyage = r_babyage;
		level = r_level;
		avatar = r_avatar;
		isfollow = r_isfollow;
		floor = r_floor;
		increply = quote;
		islz = r_islz;
	}
	 

}

/*
 * Models one forum post list entry with every field as a string, plus a page wrapper, a Gson JSON
 * parser and an in-place trimming helper.
 */
package com.ci123.babycoming.model;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Post extends BaseModel {

	public String author, title, reply_num, age, datetime, url, avatar,
			has_image, postid, posttype, fromtype;

	/**
	 * Wraps one list response: Gson fills data with the posts, and ret and lastid arrive as
	 * strings.
	 */
	public static class PostRequestData extends BaseModel {
		public String ret;

		public String lastid;

		public ArrayList<Post> data;
	}

	public static Post fromJson(String s) {
		return new Gson().fromJson(s, Post.class);
	}

	/**
	 * Trims all eleven fields in place and returns the same object. Every field must be non-null,
	 * since calling trim on a null field throws NullPointerException.
	 */
	public static Post trimPost(Post src) {
		src.title = src.title.trim();
		src.author = src.author.trim();
		src.reply_num = src.reply_num.trim();
		src.age = src.age.trim();
		src.datetime = src.datetime.trim();
		src.url = src.url.trim();
		src.avatar = src.avatar.trim();
		src.has_image = src.has_image.trim();
		src.postid = src.postid.trim();
		src.posttype = src.posttype.trim();
		src.fromtype = src.fromtype.trim();
		return src;
	}
}

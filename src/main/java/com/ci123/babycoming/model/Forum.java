/*
 * Forum group model with groupid, title, pic_url, postnum, onlinenum, is_att and lastposttitle.
 * fromJson parses one from JSON, and ForumRequestData pairs ret with a list of them.
 */
package com.ci123.babycoming.model;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Forum extends BaseModel {
	public String groupid;
	public String title;
	public String pic_url;
	public String postnum;
	public String onlinenum;
	public String is_att;
	public String lastposttitle;
	
	public static Forum fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, Forum.class);
	}
	
	public static class ForumRequestData {
		public String ret;
		public ArrayList<Forum> data;		
	}


}

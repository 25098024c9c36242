package com.ci123.babycoming.model;

import android.database.Cursor;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class SingleRecord extends BaseModel implements Serializable {
	/**
	 * Keep this value fixed so that previously serialized records still deserialize.
	 */
	private static final long serialVersionUID = -6919461967497580385L;
	public String feedid = "-1",
	/**
	 * 类型 0图片，1视频
	 */
	type, pic_num;

	/**
	 * Gson runs the no-arg constructor, so these defaults stay when the JSON omits a key.
	 */
	public String city = "", desc = "", tag_pic, dated = "2015-2-14", bstate = "",
			rel_name = "", tag_title = "", video_url, zan, zan_has, zan_num,
			newyear, comment_num, can_up = "1";

	/**
	 * Share must stay Serializable, or serializing a record that has a share throws
	 * NotSerializableException.
	 */
	public Share share;

	public ArrayList<String> zans;

	/**
	 * The lists start empty rather than null unless the JSON sets them.
	 */
	public ArrayList<String> pics_o = new ArrayList<String>();

	public ArrayList<String> pics = new ArrayList<String>();

	public ArrayList<SingleRecordComment> comment = new ArrayList<SingleRecordComment>();

	/**
	 * Counts and flags start as "0" and text as empty, so a missing key never leaves them null.
	 */
	public SingleRecord() {
		type = "0";
		zan_has = "0";
		zan_num = "0";
		newyear = "";
		pic_num = "0";
		zan = "";
		tag_pic = "";
		tag_title = "";
		comment_num = "0";
	};

	// "share" : {
	// "title" : "规则标题",
	// "content" : "规则内容："
	// "pic" : //宝宝头像URL地址
	// "url" : //分享的链接
	// }
	//
	// "newyear":"0显示过年效果 1显示新年效果",
	// "rel_name":"亲人昵称",
	// "city":"石家庄市",
	// "desc":"描述",
	// "tag_pic":"标签图片",
	// "dated":"时间",
	// "tag_title":"标签名称",
	// "bstate":"是否备份 0未备份 1已备份",
	// "zan_has":"是否已点赞 1是 0否",
	// "pic_num":"宝宝照片数",
	// "zan_num":"点赞数量",
	// "type":"0图片 1视频",
	// "zan":"亲人名字",
	// "zans":["宝宝奶昵称","宝宝奶昵称"...],
	// "comment_num":"评论数",
	// （"comment":""）评论
	// (
	// "rel_name":"宝宝奶昵称",
	// "dated":"评论时间",
	// "avatar":"头像",
	// "content":"内容"
	// )
	// "pics":["",""], //大图
	// "pics_o":["",""], //小图
	// "video_url":"视频地址"

	public static SingleRecord fromJson(String src) {
		return new Gson().fromJson(src, SingleRecord.class);
	}

	/**
	 * The cursor must sit on a row with a "json" column that holds one record.
	 */
	public static SingleRecord fromCursor(Cursor cursor) {

		SingleRecord result = new Gson().fromJson(cursor.getString(cursor
				.getColumnIndex("json")), SingleRecord.class);

		return result;
	}
}

/*
 * Describes a post detail response: status strings, then a data block holding the post, an
 * optional advertisement, paging and ordering markers, and the reply list. The nested types exist
 * only to mirror that JSON nesting.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class PostDetail extends BaseModel {
	public String err_type, ret, err_msg;
	public PostDetailData data;

	public class PostDetailData {
		/**
		 * 是否有分页，1是0否
		 */
		public String has;
		/**
		 * 下页开始位置
		 */
		public String lastpostid;
		/**
		 * 全部排序和楼主排序，asc/desc/lz
		 */
		public String order;
		/**
		 * 是否为管理员
		 */
		public String isadmin;
		/**
		 * 1为收藏 0为未收藏
		 */
		public String ismark;
		/**
		 * 数据类型 1为有回复列表 0为无回复
		 */
		public String type;
		/**
		 * 第一页时为1，其它为0 （废弃） 请使用has
		 */
		public String ismore;
		/**
		 * 广告
		 */
		public Advertisement ad;
		/**
		 * Inside PostDetail, Post resolves to the inner class below, not model.Post, so it has
		 * fields such as dated and replynum.
		 */
		public Post post;
		public String showfollow;
		public ArrayList<Reply> reply;
	}

	public class Advertisement {
		public String has, type, url, imgsrc;
	}

	/**
	 * Shadows the top-level Post within this class; code outside must write PostDetail.Post to
	 * reach it.
	 */
	public class Post {
		public String postid, title, dated, babyage, content, author, avatar,
				replynum;
		/**
		 * 1是，0否
		 */
		public String isfollow, level, fromtype, authorid;
	}

	/**
	 * Picture pair; Reply.pics holds a list of these.
	 */
	public class Pic {
		public String orgin,imgsrc;
	}
}

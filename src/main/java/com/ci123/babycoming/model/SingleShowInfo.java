package com.ci123.babycoming.model;

import java.util.ArrayList;

public class SingleShowInfo {
	/**
	 * Pictures use the nested BigPic type. width and height also appear directly on each entry.
	 */
	public ArrayList<BigPic> pics;

	// "pics" : [{
	// "url" : "大图地址",
	// "width" : "图片宽度",
	// "height" : "图片高度"
	// }],
	public String thumb, desc, rank, send_zan, has_zan, nickname, is_my,
			zan_num, feedid, width, height;

	// "thumb":"缩略图地址",
	// "desc":"描述",
	// "rank":"参赛序号",
	// "send_zan":"用户所投票数",
	// "has_zan":"是否已点赞 0否 1是",
	// "nickname":"昵称",
	// "is_my":"0不是自己的 1是自己的",
	// "zan_num":" 点赞总数"
	// "feedid":"参赛id",

	public class BigPic {
		/**
		 * Dimensions are strings, so parse them before layout math.
		 */
		public String url, width, height;

	}

}

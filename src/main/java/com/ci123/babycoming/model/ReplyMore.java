package com.ci123.babycoming.model;

import java.util.ArrayList;

public class ReplyMore extends BaseModel {
	public String err_type, ret, err_msg;
	public ReplyMoreData data;

	/**
	 * Its replies are the same Reply type as PostDetailData.reply, so both can fill one list.
	 */
	public class ReplyMoreData {
		public String lastpostid;
		public String order;
		public String ismore;
	public String displayattention;
		public ArrayList<Reply> reply;
	}

	// "lastpostid":"帖子起始ID",
	// "order":"bad 按时间desc 全部asc 楼主 lz",
	// "ismore":"1是否有下页",
	// "displayattention":"0不需要显示关注按钮 1需要显示关注按钮",
	// "reply":[]
}

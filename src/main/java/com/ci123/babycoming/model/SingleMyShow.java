package com.ci123.babycoming.model;

public class SingleMyShow {
	/**
	 * 1参加中，0已结束，2本周投票,3 已投票
	 */
	public String join, show_state, join_num, show_id, send_zan, rank, zan_num, end,
			show_img_s, beat_num, show_img;
	/**
	 * checked starts false and changes only if the JSON sends a checked key.
	 */
	public boolean checked = false;

	// "join":"1参加中，0已结束，2本周投票,3 已投票
	// "rank":"当前排名",
	// "zan_num":"总点赞",
	// "send_zan":"用户当日已投票",
	// "show_state":"活动id",
	// "show_img":"预览大图",
	// "show_img_s":"预览小图",
	// "beat_num":"打败多少人",
	// "join_num":"活动总人数",
	// "show_id":"秀宝宝活动id",
	// "end":"活动结束时间"

}

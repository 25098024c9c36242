package com.ci123.babycoming.model;

public class SingleShowMy {
	/**
	 * rank and zan_num are strings, so parse them before comparing.
	 */
	public String send_zan, rank, pic, zan_num, nickname;
}
	// "nickname":"昵称",
	// "zan_num":"今日总数",
	// "send_zan":"用户所投票数",
	// "rank":"当前排名",
	// （"pic":"预览小图"）

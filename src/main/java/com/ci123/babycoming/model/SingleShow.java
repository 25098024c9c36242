package com.ci123.babycoming.model;

public class SingleShow {
	/**
	 * Here type is a vote flag, unlike SingleRecord.type, which is a media type.
	 */
	public String end, start, join_num, show_img, show_state, type, title,
			show_id;

//	"show_state":"活动id",
//	"show_img":"预览大图",
//	"join_num":"活动总人数",
//	"show_id":"秀宝宝活动id",
//	"end":"活动结束时间"
//	"start":"活动开始时间",
//	"type":"0未投票 1已投票",
//	title":"标题"

}

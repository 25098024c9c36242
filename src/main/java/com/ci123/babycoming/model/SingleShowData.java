package com.ci123.babycoming.model;

import java.util.ArrayList;

/**
 * Holds one page of shows plus the user's standing, the show details and the share text. Each part
 * stays null when its key is absent.
 */
public class SingleShowData {
	// (
	// "nickname":"昵称",
	// "zan_num":"今日总数",
	// "send_zan":"用户所投票数",
	// "rank":"当前排名",
	// （"pic":"预览小图",）
	// )
	public SingleShowMy my;

	// (
	// "show_state":"活动id",
	// "join":"1参加中，0已结束,2本周投票,3本周结束",
	// "prize":"奖品规则",
	// "start":"活动开始时间",
	// "pic":"预览大图",
	// "title":"活动标题",
	// "desc":"活动描述",
	// "join_num":"活动总人数",
	// "end":"活动结束时间"
	// "zan_left":"今日剩余票数"
	// )
	public ShowDetail show_detail;

	// (
	// "title" : "规则标题",
	// "content" : "规则内容："
	// "pic" : //宝宝头像URL地址
	// "url" : //分享的链接
	// )
	public ShowShare share;

	/**
	 * more and next_page are read as strings for paging.
	 */
	public String more, next_page;
	/**
	 * shows stays null when the key is missing, so check it before iterating.
	 */
	public ArrayList<SingleShowInfo> shows;

	// [
	// (
	// "thumb":"缩略图地址",
	// （"pics":[
	// {
	// "url":"大图地址",
	// "width":"图片宽度",
	// "height":"图片高度"
	//
	// }
	// ]）,
	// "desc":"描述",
	// "rank":"参赛序号",
	// "send_zan":"用户所投票数",
	// "has_zan":"是否已点赞 0否 1是",
	// "nickname":"昵称",
	// "is_my":"0不是自己的 1是自己的",
	// "zan_num":" 点赞总数"
	// "feedid":"参赛id",
	//
	//
	// }
	// ]
}

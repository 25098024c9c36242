package com.ci123.babycoming.model;

import java.util.ArrayList;

/**
 * Payload of a record detail: the baby and record parts, like fields and the comment list. Counts
 * such as zan_num and comment_num arrive as strings, not numbers, so callers must parse them.
 */
public class RecordDetailData extends BaseModel {
	public RecordDetailBaby baby;
	public RecordDetailInfo record;

	/**
	 * 类型 0图片，1视频
	 */
	public String type, comment_more, comment_lastid,
			zan, zan_has, zan_num, show_edit;

	/**
	 * 1可以，0不可以上墙
	 */
	public String display, can_up;

	/**
	 * Liker names, kept apart from the zan_num count string.
	 */
	public ArrayList<String> zans;

	public String comment_num;
	public ArrayList<RecordDetailComment> comments;
}

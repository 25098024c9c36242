/*
 * Record body: date, author name, text, location, video and tag fields, and the list of
 * RecordDetailPic pictures.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class RecordDetailInfo extends BaseModel {
	public String dated, rel_name, desc,
			city, video_id, thumb, tag_id, tag_title, tag_pic, privilege, play_url;

	public ArrayList<RecordDetailPic> pics;

}

/*
 * Payload holding one comments list of RecordDetailComment entries.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class CommentMoreData extends BaseModel {
	public ArrayList<RecordDetailComment> comments;

}

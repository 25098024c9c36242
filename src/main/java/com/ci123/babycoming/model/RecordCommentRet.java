/*
 * Comment response envelope whose data is a RecordCommentData.
 */
package com.ci123.babycoming.model;

public class RecordCommentRet extends BaseModel {
	public String err_type, ret, err_msg;
	public RecordCommentData data;
}

/*
 * Single comment result: success flag, date, avatar, text and relative name, all strings.
 */
package com.ci123.babycoming.model;

/**
 * 评论
 *
 */
public class RecordCommentData extends BaseModel {
	public String suc, dated, avatar, content, rel_name;
}

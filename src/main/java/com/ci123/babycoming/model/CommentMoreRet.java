/*
 * Reply wrapper: ret, the error fields and a CommentMoreData payload.
 */
package com.ci123.babycoming.model;

public class CommentMoreRet extends BaseModel {
	public String ret;
	public String err_msg;
	public String err_type;
	public CommentMoreData data;
}

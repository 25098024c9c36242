/*
 * Reply wrapper: ret, the error fields and a BabyDeleteData payload.
 */
package com.ci123.babycoming.model;

public class BabyDeleteRet extends BaseModel {
	public String ret;
	public String err_msg;
	public String err_type;
	public BabyDeleteData data;
}

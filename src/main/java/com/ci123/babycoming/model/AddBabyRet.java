/*
 * Reply wrapper: ret, error message and type, plus an AddBabyData payload.
 */
package com.ci123.babycoming.model;

public class AddBabyRet extends BaseModel {
	public String ret;
	public String err_msg;
	public String err_type;
	public AddBabyData data;
}

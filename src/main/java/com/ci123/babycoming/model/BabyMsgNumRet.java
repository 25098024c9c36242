/*
 * Reply wrapper: ret, the error fields and a BabyMsgNumData payload.
 */
package com.ci123.babycoming.model;

public class BabyMsgNumRet extends BaseModel {
	public String ret;
	public String err_msg;
	public String err_type;
	public BabyMsgNumData data;

}

/*
 * Reply wrapper: ret, the error fields and a BabyMsgData page payload.
 */
package com.ci123.babycoming.model;

public class BabyMsgRet extends BaseModel {
	public String ret;
	public String err_msg;
	public String err_type;
	public BabyMsgData data;
}

/*
 * Reply wrapper with ret, the error fields and an ApplaudData payload.
 */
package com.ci123.babycoming.model;

public class ApplaudRet extends BaseModel{
	public String ret;
	public String err_msg;
	public String err_type;
	public ApplaudData data;

}

/*
 * Reply wrapper: ret, the error fields and a MyShowInfoData payload.
 */
package com.ci123.babycoming.model;

public class MyShowInfoRet {

	public String ret;
	public String err_type;
	public String err_msg;
	public MyShowInfoData data;
}

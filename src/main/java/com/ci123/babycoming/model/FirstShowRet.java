/*
 * Reply wrapper: ret, the error fields and a FirstShowData payload.
 */
package com.ci123.babycoming.model;

public class FirstShowRet {
	public String ret;
	public String err_msg;
	public String err_type;
	public FirstShowData data;
}

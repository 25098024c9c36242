/*
 * Reply wrapper: ret, the error fields and a BabyNameResultData payload.
 */
package com.ci123.babycoming.model;

public class BabyNameResultRet {
	public String ret;
	public String err_msg;
	public String err_type;
	public BabyNameResultData data;

}

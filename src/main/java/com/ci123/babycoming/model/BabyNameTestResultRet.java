/*
 * Reply wrapper: ret, the error fields and a BabyNameTestResultData payload.
 */
package com.ci123.babycoming.model;

public class BabyNameTestResultRet {
	public String ret;
	public String err_msg;
	public String err_type;
	public BabyNameTestResultData data;
}

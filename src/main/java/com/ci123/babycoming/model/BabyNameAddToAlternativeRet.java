/*
 * Reply wrapper: ret, the error fields and the suc payload.
 */
package com.ci123.babycoming.model;

public class BabyNameAddToAlternativeRet {
	public String ret;
	public String err_msg;
	public String err_type;
	public BabyNameAddToAlternativeData data;
}

/*
 * Reply wrapper: ret, the error fields and the alternative-name list payload.
 */
package com.ci123.babycoming.model;

public class BabyNameAlternativeListRet {
	public String ret;
	public String err_msg;
	public String err_type;
	public BabyNameAlternativeListData data;
}

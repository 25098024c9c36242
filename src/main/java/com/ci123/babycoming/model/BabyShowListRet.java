/*
 * Reply wrapper: ret, the error fields and a BabyShowListData payload.
 */
package com.ci123.babycoming.model;

public class BabyShowListRet {
	public String ret;
	public String err_type;
	public String err_msg;
	public BabyShowListData data;
}

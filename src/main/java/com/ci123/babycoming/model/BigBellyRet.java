/*
 * Reply wrapper: ret, the error fields and a BigBellyData payload.
 */
package com.ci123.babycoming.model;

public class BigBellyRet {
	public String ret;
	public String err_msg;
	public String err_type;
	public BigBellyData data;
}

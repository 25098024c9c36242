/*
 * Relatives response envelope whose data is a RelativesData.
 */
package com.ci123.babycoming.model;

public class RelativesRet extends BaseModel {
	public String err_type, ret, err_msg;
	public RelativesData data;
}

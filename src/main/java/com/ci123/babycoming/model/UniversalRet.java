/*
 * Generic response envelope whose data is a UniversalData.
 */
package com.ci123.babycoming.model;

public class UniversalRet extends BaseModel {
	public String ret, err_type, err_msg;
	public UniversalData data;
}

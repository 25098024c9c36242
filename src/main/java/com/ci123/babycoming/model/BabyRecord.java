/*
 * Reply wrapper for a page of records; fromJson parses a JSON string into it using a new Gson.
 */
package com.ci123.babycoming.model;

import com.google.gson.Gson;

public class BabyRecord extends BaseModel{
	public String ret;
	public String err_msg;
	public String err_type;
	public BabyRecordData data;

	public static BabyRecord fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, BabyRecord.class);
	}
}

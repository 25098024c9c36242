/*
 * Reply wrapper for later pages of records; fromJson parses it from JSON using a new Gson
 * instance.
 */
package com.ci123.babycoming.model;

import com.google.gson.Gson;

public class BabyRecordMore extends BaseModel{

	public String ret;
	public String err_msg;
	public String err_type;
	public BabyRecordMoreData data;

	public static BabyRecordMore fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, BabyRecordMore.class);
	}
}

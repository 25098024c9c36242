/*
 * Reply wrapper for baby lists; fromJson builds one from a JSON string, using a new Gson on each
 * call.
 */
package com.ci123.babycoming.model;

import com.google.gson.Gson;

public class Baby extends BaseModel {
	public String ret;
	public String err_msg;
	public String err_type;
	public BabyData data;

	public static Baby fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, Baby.class);
	}
}

/*
 * Payload with a need_login string; fromJson parses it using a new Gson, and ModPasswordReturnData
 * wraps it with ret and the error fields.
 */
package com.ci123.babycoming.model;

import com.google.gson.Gson;

public class ModPasswordReturn extends BaseModel {

	public String need_login;

	public static ModPasswordReturn fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, ModPasswordReturn.class);
	}

	public class ModPasswordReturnData {
		public String err_msg;
		public String err_type;
		public String ret;
		public ModPasswordReturn data;
	}
}

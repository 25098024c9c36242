/*
 * Base for the models; toJson uses a new Gson to write the fields of the object's runtime class.
 */
package com.ci123.babycoming.model;

import com.google.gson.Gson;

public abstract class BaseModel {


	public BaseModel() {
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}

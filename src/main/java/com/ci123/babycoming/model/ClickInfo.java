/*
 * Model for a clickable item. trimClickInfo trims type, title, url and pic in place and returns
 * the same object; it throws NullPointerException if any of them is null.
 */
package com.ci123.babycoming.model;

import com.google.gson.Gson;

public class ClickInfo extends BaseModel {
	public String type;
	public String title;
	public String pic = "";
	public String url;

	public static ClickInfo trimClickInfo(ClickInfo c) {
		c.type = c.type.trim();
		c.title = c.title.trim();
		c.url = c.url.trim();
		c.pic = c.pic.trim();

		return c;

	}

	public static ClickInfo fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, ClickInfo.class);
	}
}

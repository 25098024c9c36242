/*
 * Baby profile parsed from JSON with Gson; all fields are strings except tips, a TipInfo.
 * record_num and rel_num are counts kept as text.
 */
package com.ci123.babycoming.model;

import com.google.gson.Gson;

import java.util.HashMap;

public class SingleBaby extends BaseModel {
	public String baby_id, bstate, name, sex,
			checked, bg_url, avatar, rel_name,
			rel_num, // 亲人数目
			babyage,
			/**
			 * 添加关联亲人提醒显示，1就显示，0就不显示。
			 */
			can_up;

	/**
	 * 提示信息
	 */
	public TipInfo tips;

	public String record_num;

	/**
	 * Builds a new Gson on each call and maps the JSON text onto a fresh SingleBaby.
	 */
	public static SingleBaby fromJson(String src) {
		return new Gson().fromJson(src, SingleBaby.class);
	}

	/**
	 * Static map from string keys to babies, shared by every instance.
	 */
	private static final HashMap<String, SingleBaby> CACHE = new HashMap<String, SingleBaby>();
}

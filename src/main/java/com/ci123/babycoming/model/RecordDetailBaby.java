/*
 * Baby header within a record detail; all four fields start as empty strings rather than null.
 */
package com.ci123.babycoming.model;

public class RecordDetailBaby extends BaseModel {
	/**
	 * 宝宝id
	 */
	public String baby_id = "";
	/**
	 * 宝宝昵称
	 */
	public String name = "";
	public String avatar = "";
	/**
	 * 1表示已备份
	 */
	public String bstate = "";
}

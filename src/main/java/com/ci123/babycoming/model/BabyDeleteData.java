/*
 * Payload with a single suc string that BaseModel can turn into JSON.
 */
package com.ci123.babycoming.model;

public class BabyDeleteData extends BaseModel {
	public String suc;
}

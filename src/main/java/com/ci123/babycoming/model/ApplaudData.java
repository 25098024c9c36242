/*
 * Holds suc and avatar strings, which BaseModel can turn into JSON.
 */
package com.ci123.babycoming.model;

public class ApplaudData extends BaseModel {
	public String suc;
	public String avatar;

}

/*
 * Holds a baby's id, name, sex, age and avatar as strings.
 */
package com.ci123.babycoming.model;

public class AddBabyData extends BaseModel {
	public String baby_id;
	public String name;
	public String sex;
	public String babyage;
	public String avatar;
}

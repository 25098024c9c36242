/*
 * City and province codes for the user's location.
 */
package com.ci123.babycoming.model;

public class UserLocationData extends BaseModel {
	// 地区
	public String city, province;
}

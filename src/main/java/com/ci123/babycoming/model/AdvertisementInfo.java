/*
 * Plain pair of type and url strings; it does not extend BaseModel.
 */
package com.ci123.babycoming.model;

public class AdvertisementInfo {
	public String type;
	public String url;
}

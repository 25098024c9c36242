/*
 * Holds a single picture URL, set by the constructor.
 */
package com.ci123.babycoming.model;

public class ShowAct {
	public String pic_url;

	public ShowAct(String url) {
		this.pic_url = url;
	}
}

/*
 * Picture URL paired with a selection flag, both set by the constructor.
 */
package com.ci123.babycoming.model;

public class ShowItem {
	public String url;
	public boolean selected = false;

	public ShowItem(String url, boolean selected) {
		this.url = url;
		this.selected = selected;
	}
}

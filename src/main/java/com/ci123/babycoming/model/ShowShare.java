/*
 * Share content for a show: title, text, picture and link.
 */
package com.ci123.babycoming.model;

public class ShowShare {
	public String title, content, pic, url;
}

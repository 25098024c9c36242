/*
 * Show activity details: state, start and end, picture, prize, title, description, join fields and
 * remaining votes.
 */
package com.ci123.babycoming.model;

public class ShowDetail {
	public String show_state, start, end, pic, prize, title, desc, join,
			join_num, zan_left;
}

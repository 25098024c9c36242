/*
 * User totals for shows and likes, plus the avatar, all strings.
 */
package com.ci123.babycoming.model;

public class ShowUserInfo {
	public String show_num, send_zan, avatar, zan_num;
}

/*
 * Activity record payload with title, cover, description, join count, more flag and a list of
 * picture strings.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class RecordActData {
	public String title, pic, desc, join_num, more;
	public ArrayList<String> pics;
	public String join;
}

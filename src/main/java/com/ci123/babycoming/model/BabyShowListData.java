/*
 * Page of SingleShow entries, with more and next_page strings.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class BabyShowListData {
	public String more;
	public String next_page;
	public ArrayList<SingleShow> shows;
}

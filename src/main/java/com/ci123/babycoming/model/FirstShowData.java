/*
 * Holds num, a SingleFirstShowRank list and a SingleFirstShow list.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class FirstShowData {
	public String num;
	public ArrayList<SingleFirstShowRank> rank;
	public ArrayList<SingleFirstShow> lists;
}

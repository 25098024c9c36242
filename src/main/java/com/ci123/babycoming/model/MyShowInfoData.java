/*
 * Holds a ShowUserInfo and a list of SingleMyShow entries.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class MyShowInfoData {

	public ShowUserInfo user;
	public ArrayList<SingleMyShow> shows;
	
}

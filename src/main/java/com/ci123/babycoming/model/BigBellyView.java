/*
 * Has the same four fields as BigBellySingle, in a separate serializable class.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;

public class BigBellyView implements Serializable {
	public String feedid;
	public String bstate;
	public String pic;
	public Share share;
}

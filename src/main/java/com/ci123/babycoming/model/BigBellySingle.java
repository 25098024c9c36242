/*
 * Serializable item with bstate, feedid, pic and a Share.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;

public class BigBellySingle implements Serializable {
	public String bstate;
	public String feedid;
	public String pic;
	public Share share;
}

/*
 * Serializable holder of score plus four other strings whose names begin with score_.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;

public class BabyNameResultScore implements Serializable {
	public String score_sx;
	public String score_xz;
	public String score_zp;
	public String score_wh;
	public String score;

}

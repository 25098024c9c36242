/*
 * Serializable holder of six strings: tian, wai, ren, di, fen and zong.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;

public class BabyNameTestResultScore implements Serializable {
	public String tian;
	public String wai;
	public String ren;
	public String di;
	public String fen;
	public String zong;

}

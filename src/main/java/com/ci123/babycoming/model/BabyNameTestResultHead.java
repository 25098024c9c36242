/*
 * Serializable head for a test result: the sancai and jixiong strings plus the same six string
 * lists as BabyNameResultHead.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BabyNameTestResultHead implements Serializable{
	public String sancai;
	public String jixiong;
	public ArrayList<String> pinyin;
	public ArrayList<String> wuxing;
	public ArrayList<String> name_strokes;
	public ArrayList<String> name_strokes_com;
	public ArrayList<String> name;
	public ArrayList<String> name_com;
		

}

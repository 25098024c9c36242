/*
 * Serializable set of six string lists: pinyin, wuxing, name_strokes and name, plus the two _com
 * lists.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BabyNameResultHead implements Serializable {
	public ArrayList<String> pinyin;
	public ArrayList<String> wuxing;
	public ArrayList<String> name_strokes;
	public ArrayList<String> name_strokes_com;
	public ArrayList<String> name;
	public ArrayList<String> name_com;
}

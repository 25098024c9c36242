/*
 * Serializable name test result shaped like BabyNameResultData, but with its own score and head
 * types. score and score_num start as "0" and other as "", never null.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BabyNameTestResultData implements Serializable {
	public String name;
	public String name_id;
	public String surname;
	public String score = "0";
	public String score_num = "0";
	public ArrayList<BabyNameResultDetail> detail;
	public BabyNameTestResultScore scores;
	public BabyNameTestResultHead head;
	public String other = "";
	public Share share;
	public String personalname;
	public String inlist;
}

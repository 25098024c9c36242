/*
 * Serializable name result: name, name_id and surname, the detail groups, scores, head lists and
 * share info. The other field starts as an empty string, not null.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BabyNameResultData implements Serializable {
	public String name;
	public String name_id;
	public String surname;

	public ArrayList<BabyNameResultDetail> detail;
	public BabyNameResultScore scores;
	public BabyNameResultHead head;
	public String other = "";
	public Share share;
	public String personalname;
	public String inlist;

}

/*
 * Serializable group with name and total strings and its list of BabyNameReason entries.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BabyNameResultDetail implements Serializable{
	public String name;
	public String total;
	public ArrayList<BabyNameReason> lists;
}

/*
 * Serializable page of BigBellyRecord groups, with more and page strings.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BigBellyData implements Serializable {
	public String more;
	public String page;
	public ArrayList<BigBellyRecord> records;
}

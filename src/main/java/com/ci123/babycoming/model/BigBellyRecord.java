/*
 * Serializable group labelled by month and yun_week that holds BigBellySingle items.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BigBellyRecord implements Serializable {
	public String month;
	public String yun_week;
	public ArrayList<BigBellySingle> lists;
}

/*
 * Serializable notice with has, dated, bstate and desc strings and a pics list.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Notice implements Serializable {
	public String has;
	public String dated;
	public String bstate;
	public String desc;
	public ArrayList<String> pics;
}

/*
 * Record page payload: the records plus display, notice and act sections. mess_num starts as "0"
 * and act as null.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class BabyRecordData extends BaseModel{
	public Display display;
	public ArrayList<SingleRecord> record;
	public String more;
	public String page;
	public String mess_num = "0";
	public Notice notice;
	public Act act = null;
}

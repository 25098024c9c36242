/*
 * A further page of SingleRecord entries, with page and more strings.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class BabyRecordMoreData extends BaseModel{
	public String page;
	public String more;
	public ArrayList<SingleRecord> record;
}

/*
 * One page of SingleMsg entries, with page and more strings.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class BabyMsgData extends BaseModel {
	public String page;
	public String more;
	public ArrayList<SingleMsg> mess;

}

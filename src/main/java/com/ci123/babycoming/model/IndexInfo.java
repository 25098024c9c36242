/*
 * Holds three ClickInfo lists: banner, rec and ad. IndexInfoData wraps one with ret and the error
 * fields, and its data field starts as null.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class IndexInfo extends BaseModel {
	public ArrayList<ClickInfo> banner;
	public ArrayList<ClickInfo> rec;
	public ArrayList<ClickInfo> ad;

	public class IndexInfoData {
		public String ret;
		public String err_msg;
		public String err_type;
		public IndexInfo data = null;
	}
}

/*
 * Trial report response: status strings plus an inner block with titles, the end date, picture and
 * content lists, and a star value, all as strings.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class TrailInfo extends BaseModel {
	public String ret;
	public String err_type;
	public String err_msg;
	public TrailInfoData data;

	public class TrailInfoData {
		public String title;
		public String report_end;
		/**
		 * Report pictures and report_content are parallel string lists; nothing here ties their
		 * lengths together.
		 */
		public ArrayList<String> report_pic;
		public String report_title;
		public String pic;
		public ArrayList<String> report_content;
		public String report_star;
	}
}

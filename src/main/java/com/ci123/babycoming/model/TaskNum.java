/*
 * Response carrying a single count string inside an inner data block.
 */
package com.ci123.babycoming.model;

public class TaskNum extends 
//侧滑数量
BaseModel {
	public String err_type, ret, err_msg;
	public TaskNumData data;

	public class TaskNumData {
		public String num;

	}

}

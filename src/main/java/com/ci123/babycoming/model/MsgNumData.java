/*
 * Payload holding one mess_num string that BaseModel can turn into JSON.
 */
package com.ci123.babycoming.model;

public class MsgNumData extends BaseModel{
	public String mess_num;

}

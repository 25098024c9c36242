/*
 * Payload holding one num string that BaseModel can turn into JSON.
 */
package com.ci123.babycoming.model;

public class BabyMsgNumData extends BaseModel {
	public String num;

}

/*
 * Response envelope pairing the ret, err_msg and err_what strings with a RecordActData payload.
 */
package com.ci123.babycoming.model;

public class RecordActRet {
	public String ret, err_msg, err_what;
	public RecordActData data;
}

/*
 * Registration result holding only the ret, err_type and err_msg strings.
 */
package com.ci123.babycoming.model;

public class RegisterReturn extends BaseModel {
	public String ret, err_type, err_msg;
}

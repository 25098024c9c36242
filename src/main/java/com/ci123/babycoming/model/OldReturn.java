/*
 * Minimal BaseModel that holds only the ret and msg strings.
 */
package com.ci123.babycoming.model;

public class OldReturn extends BaseModel {
	public String ret;
	public String msg;
}

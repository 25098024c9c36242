/*
 * Holds a single success flag string.
 */
package com.ci123.babycoming.model;

public class UniversalData extends BaseModel {
	 public String suc;
}

/*
 * Payload with one suc string; a plain class, not a BaseModel.
 */
package com.ci123.babycoming.model;

public class BabyNameAddToAlternativeData {
	public String suc;
}

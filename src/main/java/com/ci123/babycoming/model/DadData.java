/*
 * Holds a has string and a RelativesInfo detail that starts as null.
 */
package com.ci123.babycoming.model;

public class DadData extends BaseModel {
	public String has;
	public RelativesInfo detail = null;
}

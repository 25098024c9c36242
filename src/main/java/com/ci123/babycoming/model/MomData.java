/*
 * Same shape as DadData: a has string plus a detail that starts as null.
 */
package com.ci123.babycoming.model;

public class MomData extends BaseModel{
	public String has;
	public RelativesInfo detail = null;

}

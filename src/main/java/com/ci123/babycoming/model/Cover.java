/*
 * Pairs a drawable resource id with a selection flag that starts as false.
 */
package com.ci123.babycoming.model;

public class Cover{
	public int coverDrawableId;
	public boolean isSelected = false;
}

/*
 * Plain holder of the types and to_userid strings and an int position.
 */
package com.ci123.babycoming.model;

public class ConcertInfo {
	public String types;
	public int position;
	public String to_userid;
}

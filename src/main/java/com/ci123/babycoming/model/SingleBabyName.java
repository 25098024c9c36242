/*
 * Holds one baby name string.
 */
package com.ci123.babycoming.model;

public class SingleBabyName {
	public String name;
	// 	 "name":"宝宝名字", 
}

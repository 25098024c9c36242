/*
 * Holds an untyped imageSpan object and a list of image strings.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class MessageObj {

	public Object imageSpan;

	public ArrayList<String> imageList;
}

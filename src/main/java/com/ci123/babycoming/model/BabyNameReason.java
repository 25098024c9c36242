/*
 * Serializable pair of title and content strings, listed under BabyNameResultDetail.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;

public class BabyNameReason implements Serializable {
	public String title;
	public String content;
}

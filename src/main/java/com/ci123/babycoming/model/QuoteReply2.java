/*
 * Quoted reply embedded in a Reply, with the author and content fixed at construction.
 */
package com.ci123.babycoming.model;

public class QuoteReply2 {
	public QuoteReply2(String author, String content) {
		reply_author = author;
		reply_content = content;
	}

	/**
	 * Starts as "1", so every quote built here has has set.
	 */
	public String has = "1";
	public String reply_author, reply_content;
}

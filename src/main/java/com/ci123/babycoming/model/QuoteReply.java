/*
 * Holds the text, target id, nickname and floor of a reply being quoted, plus an int index.
 */
package com.ci123.babycoming.model;

/**
 * for quote reply
 * 
 */
public class QuoteReply {

	public String replyContent, targetId, nickName, replyFloor;
	public int index;

}

/*
 * Reply submission result: ret and message strings, plus an inner block with an isadd flag and the
 * created Reply.
 */
package com.ci123.babycoming.model;

public class ReplyData {
	public String ret, message;
	public ReplyDat data;

	public class ReplyDat {

		public String isadd;
		public Reply reply;
	}

}

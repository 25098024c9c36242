/*
 * Serializable set of three Show entries; each Show is a pair of has and desc strings.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;

public class Display implements Serializable {
	public Show first;
	public Show name;
	public Show bigbelly;

	public class Show implements Serializable {
		public String has;
		public String desc;
	}
}

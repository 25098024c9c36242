/*
 * Serializable model that holds title and join_num as strings.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;

public class Act extends BaseModel implements Serializable {
	public String title;
	public String join_num;
}

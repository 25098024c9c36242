/*
 * One comment inside a record detail's comment list, all fields strings.
 */
package com.ci123.babycoming.model;

public class RecordDetailComment extends BaseModel {
	public String dated, content, avatar, rel_name;
}

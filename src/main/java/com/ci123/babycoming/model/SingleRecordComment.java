/*
 * One comment on a record, serializable with the SingleRecord that lists it.
 */
package com.ci123.babycoming.model;

import java.io.Serializable;

public class SingleRecordComment extends BaseModel implements Serializable {
	public String dated, rel_name, content, avatar;
}

// "rel_name":"宝宝奶昵称",
// "dated":"评论时间",
// "avatar":"头像",
// "content":"内容"

package com.ci123.babycoming.model;

public class VerifyInviteData extends BaseModel {
 /**
  * suc is a string flag, so compare it to "1" rather than as a boolean.
  */
 public String suc, baby_id;


//	suc 1 验证可用的tid 0 验证不可用的tid
//	baby_id 1 宝宝id

}

/*
 * Invite check response envelope whose data is a VerifyInviteData.
 */
package com.ci123.babycoming.model;

public class VerifyInviteRet extends BaseModel {
	public String ret, err_type, err_msg;
	public VerifyInviteData data;
}

package com.ci123.babycoming.model;

public class UniversalReturn extends BaseModel {

	/**
	 * Has the same status fields as UniversalRet but no data payload.
	 */
	public String ret, err_type, err_msg;

//	{
//		ret   :   200  //或者-1
//
//		err_type : 0 //或者1
//
//		err_msg    ： “” //错误提示信息
//		}
}

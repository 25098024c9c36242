package com.ci123.babycoming.model;

public class SingleAlternativeName {
	// 	 "name_id":"宝宝名ID", 
	// 	 "score_num":"分数PK人数", 
	// 	 "score":"分数", 
	// 	 "personalname":"宝宝名", 
	// 	 "surname":"姓", 
	// 	 "sex":"性别", 
	// 	 "star":"星座", 
	// 	 "share":"分享的内容", 
	public String score_num, score, personalname, surname, sex, star,
			name_id;
	/**
	 * share parses into the same Share type that SingleRecord uses.
	 */
	public Share share;

}

//"share" : {
//	"title" : "规则标题",
//	"content" : "规则内容："
//	"pic" : //宝宝头像URL地址
//	"url" : //分享的链接
//}

package com.ci123.babycoming.model;

public class SingleFirstShowRank {
	/**
	 * rank is a string, so a plain string sort puts "10" before "2".
	 */
	public String avatar, nickname, rank, bstate;
	// "avatar":"头像",
	// "nickname":"昵称",
	// "rank":"排名",
	// "bstate":"宝宝是否备份孕育期宝宝"
}

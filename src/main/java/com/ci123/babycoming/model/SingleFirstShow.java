package com.ci123.babycoming.model;

public class SingleFirstShow {
	/**
	 * Every value, level included, is read as a string.
	 */
	public String avatar, nickname, bstate, desc, pic, level;
}

//"avatar":"用户头像",
//"nickname":"用户名",
//"bstate":"宝宝是否备份孕育期宝宝",
//"desc":"描述",
//"pic":"宝宝图片",
//"level":"头像是否直角/0 1"

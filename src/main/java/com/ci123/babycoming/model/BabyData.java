/*
 * baby_num plus two SingleBaby lists, baby_my and baby_other.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class BabyData extends BaseModel {
	public String baby_num;
	public ArrayList<SingleBaby> baby_my;
	public ArrayList<SingleBaby> baby_other;
}

/*
 * Relatives payload: an isbaby flag and two RelativesInfo lists, both null until Gson fills them.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class RelativesData extends BaseModel {
	public String isbaby;
	public ArrayList<RelativesInfo> rels = null;
	public ArrayList<RelativesInfo> careinfo = null;


}

/*
 * Holds the lists field of SingleAlternativeName entries; it does not extend BaseModel.
 */
package com.ci123.babycoming.model;

import java.util.ArrayList;

public class BabyNameAlternativeListData {
	public ArrayList<SingleAlternativeName> lists;
}

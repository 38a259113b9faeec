/*
 * Holds DrugClassify entries in an ArrayList that is created empty along with each model.
 */
package com.evrovik.mode;

import com.evrovik.dao.DrugClassify;

import java.util.ArrayList;

public class DrugModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	public ArrayList<DrugClassify> drugClassifyList = new ArrayList<DrugClassify>();
}

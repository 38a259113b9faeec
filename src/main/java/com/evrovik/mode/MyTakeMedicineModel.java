/*
 * Holds a list of MyTakeMedicine items, which is created empty along with the model.
 */
package com.evrovik.mode;

import com.evrovik.dao.MyTakeMedicine;

import java.util.ArrayList;
import java.util.List;

public class MyTakeMedicineModel extends BaseModel {
	
	
	public List<MyTakeMedicine> takeMedicines = new ArrayList<MyTakeMedicine>();
}

/*
 * Holds a list of Medicine items, with a code int and a msg string beside it.
 */
package com.evrovik.mode;

import com.evrovik.dao.Medicine;

import java.util.ArrayList;
import java.util.List;

public class MedicineWarehouseModel extends BaseModel {

	public List<Medicine> list = new ArrayList<Medicine>();
	public int code;
	public String msg;
	private static final long serialVersionUID = 1L;
	
	
}

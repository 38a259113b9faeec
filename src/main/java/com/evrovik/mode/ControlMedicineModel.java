/*
 * Carries a Medicine list; its own code and msg hide BaseModel's same-named fields.
 */
package com.evrovik.mode;

import com.evrovik.dao.Medicine;

import java.util.ArrayList;
import java.util.List;

public class ControlMedicineModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public int code;
	public String msg;
	public List<Medicine> list = new ArrayList<Medicine>();
}

/*
 * Carries a list of RightMedicine entries from the service package, created empty.
 */
package com.evrovik.mode;

import com.evrovik.dao.service.RightMedicine;

import java.util.ArrayList;
import java.util.List;

public class RightMedicineModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public List<RightMedicine> rightMedicine = new ArrayList<RightMedicine>();
}

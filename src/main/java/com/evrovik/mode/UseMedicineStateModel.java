/*
 * Carries a list, starting empty, of StateAndUseMedicine items, a type nested in
 * LoadRecordUseMedicineStateRequest.
 */
package com.evrovik.mode;

import com.evrovik.request.LoadRecordUseMedicineStateRequest.StateAndUseMedicine;

import java.util.ArrayList;
import java.util.List;

public class UseMedicineStateModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public List<StateAndUseMedicine> sms = new ArrayList<StateAndUseMedicine>();
}

/*
 * Holds PossibleReason items in a list that starts empty.
 */
package com.evrovik.mode;

import com.evrovik.dao.PossibleReason;

import java.util.ArrayList;

public class PossibleReasonModel extends BaseModel {

	public ArrayList<PossibleReason> reasons = new ArrayList<PossibleReason>();
}

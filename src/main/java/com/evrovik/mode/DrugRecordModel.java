/*
 * Holds a list of DrugRecord items, which starts empty, on top of BaseModel.
 */
package com.evrovik.mode;

import java.util.ArrayList;
import java.util.List;

public class DrugRecordModel extends BaseModel {


	public List<DrugRecord> drugRecords = new ArrayList<DrugRecord>();
}

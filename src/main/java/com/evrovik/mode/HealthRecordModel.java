/*
 * Holds a list of HealthRecord items, which starts empty, plus a nextdate string that stays null
 * until set.
 */
package com.evrovik.mode;

import com.evrovik.dao.service.HealthRecord;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordModel extends BaseModel{

	private static final long serialVersionUID = 1L;
	
	public List<HealthRecord> askAnswers = new ArrayList<HealthRecord>();
	
	public String nextdate;
}

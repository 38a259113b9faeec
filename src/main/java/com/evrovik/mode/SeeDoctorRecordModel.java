/*
 * Wraps SeeDoctorRecord entries and a count in a non-static inner Data, created with the model so
 * data starts non-null.
 */
package com.evrovik.mode;

import com.evrovik.dao.service.SeeDoctorRecord;

import java.util.ArrayList;
import java.util.List;

public class SeeDoctorRecordModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public Data data = new Data();
	public class Data {
		public List<SeeDoctorRecord> seeDoctorRecords = new ArrayList<SeeDoctorRecord>();
		public int count;
	}

}

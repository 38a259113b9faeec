/*
 * Same shape as SeeDoctorRecordModel: a non-static Data holding SeeDoctorRecord entries and a
 * count, created eagerly.
 */
package com.evrovik.mode;

import com.evrovik.dao.service.SeeDoctorRecord;

import java.util.ArrayList;
import java.util.List;

public class SeeDoctorRecordModelA extends BaseModel {
	private static final long serialVersionUID = 1L;
	public Data data = new Data();
	public class Data {
		public List<SeeDoctorRecord> seeDoctorRecords = new ArrayList<SeeDoctorRecord>();
		public int count;
	}
}

/*
 * Holds a list of FengZhi entries, each pairing a date string with morning and night integers,
 * alongside six integer counters that default to 0.
 */
package com.evrovik.mode;

import java.util.ArrayList;
import java.util.List;

public class RecordReportModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public List<FengZhi> fzs = new ArrayList<FengZhi>();
	public int breathing;
	public int nightWake;
	public int cough;
	public int limitation;
	public int other;
	public int aidDrug;

	public static class FengZhi {
		public String date;
		public int morning;
		public int night;
	}
}

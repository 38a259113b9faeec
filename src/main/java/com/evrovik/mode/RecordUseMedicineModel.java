/*
 * Holds DailyStep entries, each a date with a step count, plus total and average integers that are
 * assigned, not computed, here.
 */
package com.evrovik.mode;

import java.util.ArrayList;
import java.util.List;

public class RecordUseMedicineModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public List<DailyStep> steps = new ArrayList<DailyStep>();
	public int totalSteps;
	public int averageSteps;

	public static class DailyStep {
		public String date;
		public int stepCount;
	}
}

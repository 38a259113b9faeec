/*
 * Holds a symptom string list starting empty, a mood string, and attacktime, morning and night
 * integers defaulting to 0.
 */
package com.evrovik.mode;

import java.util.ArrayList;
import java.util.List;

public class RecordPefModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public List<String> symptomrecords = new ArrayList<String>();
	public String mood;
	public int attacktime;
	public int morning;
	public int night;
}

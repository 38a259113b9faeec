/*
 * Bundles four lists, each created empty: RecordAttack and RecordDetection entries, symptom
 * strings and RecordUseMedicine items. Morning and night integers sit alongside them and default
 * to 0.
 */
package com.evrovik.mode;

import com.evrovik.dao.RecordAttack;
import com.evrovik.dao.RecordDetection;

import java.util.ArrayList;
import java.util.List;

public class RecordHistoryModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public List<RecordAttack> attacks = new ArrayList<RecordAttack>();
	public List<String> symptoms = new ArrayList<String>();
	public List<RecordDetection> detections = new ArrayList<RecordDetection>();
	public List<RecordUseMedicine> useMedicines = new ArrayList<RecordUseMedicine>();
	public int morning;
	public int night;
}

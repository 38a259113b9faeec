/*
 * Response model holding AdviceDrug reminders in a list that starts empty rather than null.
 */
package com.evrovik.mode;

import java.util.ArrayList;
import java.util.List;

public class AdviceDrugRecordModel extends BaseModel {
	
	public List<AdviceDrug> adviceDrugs=new ArrayList<AdviceDrug>();

}

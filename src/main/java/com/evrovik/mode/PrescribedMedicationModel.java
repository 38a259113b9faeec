/*
 * Holds a list of PrscribeMedicationData entries, which starts empty.
 */
package com.evrovik.mode;

import java.util.ArrayList;
import java.util.List;

public class PrescribedMedicationModel extends BaseModel {
	
	public List<PrscribeMedicationData> list = new ArrayList<PrscribeMedicationData>();
	
}

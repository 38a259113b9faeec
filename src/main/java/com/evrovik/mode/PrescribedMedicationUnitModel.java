/*
 * Holds a list of PrscribeMedicationData entries, the same shape as PrescribedMedicationModel.
 */
package com.evrovik.mode;

import java.util.ArrayList;
import java.util.List;

public class PrescribedMedicationUnitModel extends BaseModel {
	
	public List<PrscribeMedicationData> list = new ArrayList<PrscribeMedicationData>();

}

/*
 * Holds one PrscribeMedicationData reference, which is null until assigned.
 */
package com.evrovik.mode;

public class PrescribedMedicationDetaiModel extends BaseModel {
	
	public PrscribeMedicationData prscribeMedicationData;

}

/*
 * Pairs a time, integer state and medicine name with a UseMedicineSet and a UseMedicineState;
 * nothing is initialised.
 */
package com.evrovik.mode;

import com.evrovik.dao.UseMedicineSet;
import com.evrovik.dao.UseMedicineState;

public class RecordUseMedicine {
    public String time;
    public int state;
    public String medicineName;
    public UseMedicineSet useMedicineSet;
    public UseMedicineState useMedicineState;
}

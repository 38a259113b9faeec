/*
 * Serializable reminder record passed through intent extras: startDate is the first trigger in
 * epoch milliseconds, interval the repeat step in milliseconds, and type selects which set is
 * filled.
 */
package com.evrovik.remind;

import com.evrovik.dao.ConsultaionSet;
import com.evrovik.dao.UseMedicineSet;

import java.io.Serializable;

public class Remind implements Serializable {
    public static final int TYPE_USE_MEDICINE = 1;
	public static final int TYPE_CONSULATION = 2;

	private static final long serialVersionUID = 1L;
	public long startDate;
	public String remindTime;
	public String endDate;
	public int id;
	public long interval;
	public int type;
	public UseMedicineSet useMedicineSet;
	public ConsultaionSet consultaionSet;
}

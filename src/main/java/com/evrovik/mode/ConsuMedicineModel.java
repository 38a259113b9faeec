/*
 * Response model with two lists that both stay null until assigned, unlike models whose lists
 * start empty.
 */
package com.evrovik.mode;

import com.evrovik.dao.ConsultaionSet;
import com.evrovik.dao.UseMedicineSet;

import java.util.List;

public class ConsuMedicineModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public List<UseMedicineSet> useMedicines;// 用药实时数据
	public List<ConsultaionSet> consultaions; // 诊疗（随访医嘱）
}

/*
 * Plain holder for one drug category: a subject string plus a list of nested Drug items, each with
 * an int code, a name and a public isChecked flag.
 */
package com.evrovik.dao;

import java.util.List;

public class DrugClassify {
	private String medicinesubject;
	private List<Drug> list;
	
	public DrugClassify(){
		
	}

	public void setMedicinesubject(String medicinesubject) {
		this.medicinesubject = medicinesubject;
	}

	public void setList(List<Drug> list) {
		this.list = list;
	}
	
	public String getMedicinesubject() {
		return medicinesubject;
	}

	public List<Drug> getList() {
		return list;
	}

	public static class Drug{
		private int medicinecode;
		private String medicinename;
		/**
		 * Public field with no accessor, read and written directly; it starts false on each new
		 * Drug.
		 */
		public boolean isChecked;
		public void setMedicinename(String medicinename) {
			this.medicinename = medicinename;
			
		}
		public void setMedicinecode(int medicinecode) {
			this.medicinecode = medicinecode;
		}
		public String getMedicinename(){
			return medicinename;
		}
		public int getMedicinecode() {
			return medicinecode;
		}
		
	}
	
}

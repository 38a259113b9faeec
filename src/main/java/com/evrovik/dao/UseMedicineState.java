/*
 * A state row for one dose, holding the reminder it belongs to by useMedicineSetId, the date and
 * time of the dose, and a state value. All are boxed, so each may be null, as UseMedicineStateDao
 * reads them.
 */
package com.evrovik.dao;

import java.io.Serializable;

/**
 * One reminded dose of a medicine reminder (useMedicineSetId) on currentDate at usetime;
 * state is 1 once taken, 0 while due.
 */
public class UseMedicineState implements Serializable {

	private Long id;
	/**
	 * Matches a UseMedicineSet id and is stored as USE_MEDICINE_SET_ID with no foreign key.
	 */
	private Long useMedicineSetId;
	private String currentDate;
	private String usetime;
	private Integer state;

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getUseMedicineSetId() { return useMedicineSetId; }
	public void setUseMedicineSetId(Long useMedicineSetId) { this.useMedicineSetId = useMedicineSetId; }
	public String getCurrentDate() { return currentDate; }
	public void setCurrentDate(String currentDate) { this.currentDate = currentDate; }
	public String getUsetime() { return usetime; }
	public void setUsetime(String usetime) { this.usetime = usetime; }
	public Integer getState() { return state; }
	public void setState(Integer state) { this.state = state; }
}

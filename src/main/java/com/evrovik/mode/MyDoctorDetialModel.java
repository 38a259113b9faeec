/*
 * Holds Doctoradvice items plus a count int that nothing here keeps equal to the list size.
 */
package com.evrovik.mode;

import com.evrovik.dao.Doctoradvice;

import java.util.ArrayList;
import java.util.List;

public class MyDoctorDetialModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	public List<Doctoradvice> doctoradvices = new ArrayList<Doctoradvice>();
	public int count;
	
}

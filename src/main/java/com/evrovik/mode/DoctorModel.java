/*
 * Response model listing Doctor rows, together with a list of position titles and a single
 * positional string.
 */
package com.evrovik.mode;

import com.evrovik.dao.Doctor;

import java.util.ArrayList;

public class DoctorModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public ArrayList<String> positionals = new ArrayList<String>();// 职位

	public ArrayList<Doctor> doctors = new ArrayList<Doctor>();

	public String positional;
}

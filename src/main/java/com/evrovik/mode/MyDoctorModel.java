/*
 * Holds MyDoctor items and a separate count, which is not derived from the list.
 */
package com.evrovik.mode;

import com.evrovik.dao.MyDoctor;

import java.util.ArrayList;
import java.util.List;

public class MyDoctorModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public List<MyDoctor> myDoctors = new ArrayList<MyDoctor>();
	public int count;
}

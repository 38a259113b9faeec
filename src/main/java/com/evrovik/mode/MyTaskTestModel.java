/*
 * Holds MyTaskTest items plus a count that is kept separately from the list.
 */
package com.evrovik.mode;

import com.evrovik.dao.MyTaskTest;

import java.util.ArrayList;

public class MyTaskTestModel extends BaseModel {

	public ArrayList<MyTaskTest> myTaskTests = new ArrayList<MyTaskTest>();
	public int count;
}

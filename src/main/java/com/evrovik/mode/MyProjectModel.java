/*
 * Holds MyProject items in a list named myTasks.
 */
package com.evrovik.mode;

import com.evrovik.dao.MyProject;

import java.util.ArrayList;

public class MyProjectModel extends BaseModel {

	public ArrayList<MyProject> myTasks = new ArrayList<MyProject>();
}

/*
 * Holds MyTask items in an ArrayList named myTasks, which starts empty.
 */
package com.evrovik.mode;

import com.evrovik.dao.MyTask;

import java.util.ArrayList;

public class MyTaskDetailModel extends BaseModel {

	public ArrayList<MyTask> myTasks = new ArrayList<MyTask>();
}

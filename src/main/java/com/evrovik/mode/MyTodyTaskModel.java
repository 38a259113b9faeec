/*
 * Holds one MyTodyTask reference, which is null until assigned.
 */
package com.evrovik.mode;

import com.evrovik.dao.MyTodyTask;

public class MyTodyTaskModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public MyTodyTask myTodyTask;
}

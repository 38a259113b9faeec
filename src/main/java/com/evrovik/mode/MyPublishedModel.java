/*
 * Holds MyPublished items in founds, with refreshPositionType and position ints that both start at
 * zero.
 */
package com.evrovik.mode;

import com.evrovik.dao.MyPublished;

import java.util.ArrayList;
import java.util.List;

public class MyPublishedModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	public List<MyPublished> founds = new ArrayList<MyPublished>();
	public int refreshPositionType;
	public int position;
}

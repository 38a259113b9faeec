/*
 * Holds a list of MyCollect items, which starts empty.
 */
package com.evrovik.mode;

import com.evrovik.dao.MyCollect;

import java.util.ArrayList;
import java.util.List;

public class MyCollectModel extends BaseModel {
	
	public List<MyCollect> collects = new ArrayList<MyCollect>();
	
}

/*
 * Holds a list of KnowAskAnswer items in the field rightMedicine, which starts as an empty list.
 */
package com.evrovik.mode;

import com.evrovik.dao.service.KnowAskAnswer;

import java.util.ArrayList;
import java.util.List;

public class KnowAnskModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public List<KnowAskAnswer> rightMedicine = new ArrayList<KnowAskAnswer>();
}

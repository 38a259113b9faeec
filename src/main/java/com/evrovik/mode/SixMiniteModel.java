/*
 * Carries a list of SixDetection entries, created empty so callers can add without a null check.
 */
package com.evrovik.mode;

import com.evrovik.dao.SixDetection;

import java.util.ArrayList;
import java.util.List;

public class SixMiniteModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public List<SixDetection> sixDetections = new ArrayList<SixDetection>();
}

/*
 * Response model wrapping one CatTestInfo, which stays null until assigned.
 */
package com.evrovik.mode;

import com.evrovik.dao.service.CatTestInfo;

public class CatTestModel extends BaseModel {

	public CatTestInfo catTestInfo;
}

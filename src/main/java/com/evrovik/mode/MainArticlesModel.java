/*
 * Holds a list of MainArticle items, initialised empty so that callers can add to it without a
 * null check.
 */
package com.evrovik.mode;

import com.evrovik.dao.MainArticle;

import java.util.ArrayList;
import java.util.List;

public class MainArticlesModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	public List<MainArticle> articles = new ArrayList<MainArticle>();
}

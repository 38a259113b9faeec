/*
 * Parses a JSON string into an AskReplyNew, using a new Gson instance on each call.
 */
package com.evrovik.parser;

import com.evrovik.dao.AskReplyNew;
import com.google.gson.Gson;

public  class AskReplyNewPaser extends BaseParser<AskReplyNew> { 
	@Override
	public AskReplyNew parseJSON(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, AskReplyNew.class);
	}
}

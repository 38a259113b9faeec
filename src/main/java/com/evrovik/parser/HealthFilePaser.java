/*
 * Parses a JSON string into a HealthFileModel, using a new Gson instance on each call.
 */
package com.evrovik.parser;

import com.evrovik.mode.HealthFileModel;
import com.google.gson.Gson;

public  class HealthFilePaser extends BaseParser<HealthFileModel> {

	@Override
	public HealthFileModel parseJSON(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, HealthFileModel.class);
	}

}

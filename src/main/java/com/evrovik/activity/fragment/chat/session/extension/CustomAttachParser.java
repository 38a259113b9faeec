/*
 * Builds the JSON string for a custom attachment. For example, packData(3, {"a":1}) gives an
 * object with "type" 3 and "data" {"a":1}, and a null data leaves the "data" key out.
 */
package com.evrovik.activity.fragment.chat.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * Wire form of the app's custom attachments: {"type": type, "data": data}.
 */
public class CustomAttachParser {

	public static String packData(int type, JSONObject data) {
		JSONObject object = new JSONObject();
		object.put("type", type);
		if (data != null) {
			object.put("data", data);
		}
		return object.toJSONString();
	}

}

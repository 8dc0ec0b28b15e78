package com.joe.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a server reply into a JSONObject.
 */
public class UtilJsonParser {

	public JSONObject getJSONFromString(String json) throws JSONException {
		return new JSONObject(json);
	}
}

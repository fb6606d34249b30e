package com.fenvatix.kindergartenteacher.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A thin wrapper over org.json's JSONArray.
 */
public class JsonArray {
	private final JSONArray array;

	JsonArray(JSONArray array) {
		this.array = array;
	}

	public int size() {
		return array.length();
	}

	/** A JsonObject for an object, the plain value otherwise. */
	public Object get(int index) {
		Object value = array.opt(index);
		return value instanceof JSONObject ? new JsonObject((JSONObject) value) : value;
	}
}

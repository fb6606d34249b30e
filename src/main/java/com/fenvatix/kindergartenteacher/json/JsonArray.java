package com.fenvatix.kindergartenteacher.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A thin wrapper over org.json's JSONArray.
 */
public class JsonArray {
	private final JSONArray array;

	public JsonArray(JSONArray array) {
		this.array = array;
	}

	public int size() {
		return array.length();
	}

	/** A JsonObject or JsonArray for nested values, the plain value otherwise, null for null. */
	public Object get(int index) {
		if (array.isNull(index)) {
			return null;
		}
		Object value = array.opt(index);
		if (value instanceof JSONObject) {
			return new JsonObject((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return new JsonArray((JSONArray) value);
		}
		return value;
	}

	@Override
	public String toString() {
		return array.toString();
	}
}

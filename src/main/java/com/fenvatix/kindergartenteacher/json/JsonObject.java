package com.fenvatix.kindergartenteacher.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A thin wrapper over org.json's JSONObject. Getters return null when the key is absent or null.
 */
public class JsonObject {
	private final JSONObject object;

	JsonObject(JSONObject object) {
		this.object = object;
	}

	/** Returns null when the text is not a JSON object. */
	public static JsonObject parse(String text) {
		try {
			return new JsonObject(new JSONObject(text));
		} catch (JSONException e) {
			return null;
		}
	}

	public JsonObject getJsonObject(String key) {
		Object value = object.opt(key);
		return value instanceof JSONObject ? new JsonObject((JSONObject) value) : null;
	}

	public JsonArray getJsonArray(String key) {
		Object value = object.opt(key);
		return value instanceof JSONArray ? new JsonArray((JSONArray) value) : null;
	}

	/** Numbers and booleans come back as their text. */
	public String getString(String key) {
		return object.isNull(key) ? null : String.valueOf(object.opt(key));
	}
}

package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonObject;

/**
 * A key and its label, e.g. a school id and the school name.
 */
public class ObjectData {
	public String key;
	public String value;

	public static ObjectData parse(JsonObject object) {
		if (object == null) return null;
		ObjectData rt = new ObjectData();
		rt.key = object.getString("key");
		rt.value = object.getString("value");
		return rt;
	}
}

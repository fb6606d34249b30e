package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonArray;
import com.fenvatix.kindergartenteacher.json.JsonObject;

import java.util.ArrayList;

/**
 * A province or city: code, name and the cities under a province (empty for a city).
 */
public class AreaData {
	public String code;
	public String name;
	public ArrayList<AreaData> childs = new ArrayList<AreaData>();

	public static AreaData parse(JsonObject object) {
		if (object == null) return null;
		AreaData rt = new AreaData();
		rt.code = object.getString("code");
		rt.name = object.getString("name");
		JsonArray array = object.getJsonArray("childs");
		for (int i = 0; array != null && i < array.size(); i++) {
			rt.childs.add(parse((JsonObject) array.get(i)));
		}
		return rt;
	}
}

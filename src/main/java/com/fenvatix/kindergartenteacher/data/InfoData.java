/*
 * Parses the profile form's data by handing off to the AreaData, ObjectData and ClassInfo parsers.
 * Each list stays empty when its key is missing, and classInfo is null when none is sent.
 */
package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonArray;
import com.fenvatix.kindergartenteacher.json.JsonObject;

import java.util.ArrayList;

/**
 * The profile form's data: areas, league schools and the saved class info (null when none).
 */
public class InfoData {
	/**
	 * AreaData.parse recurses into childs, so this one list carries the provinces with their
	 * cities nested below them.
	 */
	public ArrayList<AreaData> areaList = new ArrayList<AreaData>();
	public ArrayList<ObjectData> schoolList = new ArrayList<ObjectData>();
	public CenterData.ClassInfo classInfo;

	public static InfoData parse(JsonObject object) {
		if (object == null) return null;
		InfoData rt = new InfoData();
		JsonArray array = object.getJsonArray("areaList");
		for (int i = 0; array != null && i < array.size(); i++) {
			rt.areaList.add(AreaData.parse((JsonObject) array.get(i)));
		}
		// The array variable is reused; a missing schoolList leaves schoolList empty even when
		// areaList was filled.
		array = object.getJsonArray("schoolList");
		for (int i = 0; array != null && i < array.size(); i++) {
			rt.schoolList.add(ObjectData.parse((JsonObject) array.get(i)));
		}
		rt.classInfo = CenterData.ClassInfo.parse(object.getJsonObject("classInfo"));
		return rt;
	}
}

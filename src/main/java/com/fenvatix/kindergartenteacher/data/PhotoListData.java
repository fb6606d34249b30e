/*
 * Parses one album page into PhotoData items plus the album total. photoList stays empty when its
 * key is absent.
 */
package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonArray;
import com.fenvatix.kindergartenteacher.json.JsonObject;

import java.util.ArrayList;

/**
 * A page of the class album and the album's total photo count.
 */
public class PhotoListData {
	public ArrayList<PhotoData> photoList = new ArrayList<PhotoData>();
	/**
	 * Kept as text, for example "37", or null when missing; a numeric value still arrives as its
	 * text.
	 */
	public String photoTotal;

	public static PhotoListData parser(JsonObject object) {
		if (object == null) return null;
		PhotoListData rt = new PhotoListData();
		JsonArray array = object.getJsonArray("photoList");
		for (int i = 0; array != null && i < array.size(); i++) {
			rt.photoList.add(PhotoData.parser((JsonObject) array.get(i)));
		}
		rt.photoTotal = object.getString("photoTotal");
		return rt;
	}
}

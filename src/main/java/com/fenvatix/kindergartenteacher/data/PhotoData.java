package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonObject;

/**
 * A photo of the class album; show_date is the day it is grouped under.
 */
public class PhotoData {
	public String id;
	public String image_url;
	public String image_thumb_url;
	public String show_date;
	/** Header number of show_date in the grid; set by the screen. */
	public int section;
	/** Delete mode: the check mark shows, and whether this photo is picked. */
	public boolean isShowSellect;
	public boolean select;

	public static PhotoData parser(JsonObject object) {
		if (object == null) return null;
		PhotoData rt = new PhotoData();
		rt.id = object.getString("id");
		rt.image_url = object.getString("image_url");
		rt.image_thumb_url = object.getString("image_thumb_url");
		rt.show_date = object.getString("show_date");
		return rt;
	}
}

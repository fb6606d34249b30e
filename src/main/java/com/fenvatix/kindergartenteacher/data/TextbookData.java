/*
 * Holds one textbook. StudyFragment joins name and package_version with an underscore to name the
 * download folder, so name ABC and version 2 give ABC_2.
 */
package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonObject;

/**
 * A textbook: its cover and the package to download (saved as name_package_version).
 */
public class TextbookData {
	public String name;
	public String cover_url;
	public String package_url;
	/**
	 * A new version gives a new folder name for FileUtil.checkFileStatus to look for.
	 */
	public String package_version;

	public static TextbookData parser(JsonObject object) {
		if (object == null) return null;
		TextbookData rt = new TextbookData();
		rt.name = object.getString("name");
		rt.cover_url = object.getString("cover_url");
		rt.package_url = object.getString("package_url");
		rt.package_version = object.getString("package_version");
		return rt;
	}
}

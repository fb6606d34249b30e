package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonObject;

/**
 * A child (or its parent) as lists show it: id, nick name and avatar url.
 */
public class UserSimpleInfoData {
	public String id;
	public String nick;
	public String avator;

	public static UserSimpleInfoData parse(JsonObject object) {
		if (object == null) return null;
		UserSimpleInfoData rt = new UserSimpleInfoData();
		rt.id = object.getString("id");
		rt.nick = object.getString("nick");
		rt.avator = object.getString("avator");
		return rt;
	}
}

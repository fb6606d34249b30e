package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonObject;

/**
 * A child of the class: std_id is the child, user_id the parent's account; sex "1" a boy.
 */
public class StudentData {
	public String std_id;
	public String user_id;
	public String name;
	public String birth;
	public String sex;
	public String mobile;
	public String avator;
	/** Picked in the notice member list; not from the server. */
	public boolean isSelect;

	public static StudentData parser(JsonObject object) {
		if (object == null) return null;
		StudentData rt = new StudentData();
		rt.std_id = object.getString("std_id");
		rt.user_id = object.getString("user_id");
		rt.name = object.getString("name");
		rt.birth = object.getString("birth");
		rt.sex = object.getString("sex");
		rt.mobile = object.getString("mobile");
		rt.avator = object.getString("avator");
		return rt;
	}
}

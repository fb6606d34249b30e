package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonObject;

/**
 * An entry of a day: time span, text, the child's name (uname, for child events) and its type.
 */
public class ScheduleData {
	public String start_time;
	public String end_time;
	public String content;
	public String uname;
	public String type;

	public static ScheduleData parser(JsonObject object) {
		if (object == null) return null;
		ScheduleData rt = new ScheduleData();
		rt.start_time = object.getString("start_time");
		rt.end_time = object.getString("end_time");
		rt.content = object.getString("content");
		rt.uname = object.getString("uname");
		rt.type = object.getString("type");
		return rt;
	}
}

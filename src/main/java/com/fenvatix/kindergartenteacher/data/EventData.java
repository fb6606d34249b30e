/*
 * Holds one teacher event. parser copies eight keys into String fields, with null for a missing or
 * null key and the text of any number, and returns null for a null object.
 */
package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonObject;

/**
 * An event the teacher added; status "1" while it still runs (it can be cancelled).
 */
public class EventData {
	public String id;
	public String effective_date;
	public String start_time;
	public String end_time;
	/**
	 * repeat_cycle and repeat_num stay raw text and are not interpreted here.
	 */
	public String repeat_cycle;
	public String repeat_num;
	public String content;
	public String status;

	public static EventData parser(JsonObject object) {
		if (object == null) return null;
		EventData rt = new EventData();
		rt.id = object.getString("id");
		rt.effective_date = object.getString("effective_date");
		rt.start_time = object.getString("start_time");
		rt.end_time = object.getString("end_time");
		rt.repeat_cycle = object.getString("repeat_cycle");
		rt.repeat_num = object.getString("repeat_num");
		rt.content = object.getString("content");
		rt.status = object.getString("status");
		return rt;
	}
}

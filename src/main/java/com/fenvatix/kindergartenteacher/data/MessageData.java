package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonObject;

/**
 * A message to the teacher; action is the link a tap follows (ParserActivityAction).
 */
public class MessageData {
	public String title;
	public String content;
	public String create_time;
	public String action;

	public static MessageData parser(JsonObject object) {
		if (object == null) return null;
		MessageData rt = new MessageData();
		rt.title = object.getString("title");
		rt.content = object.getString("content");
		rt.create_time = object.getString("create_time");
		rt.action = object.getString("action");
		return rt;
	}
}

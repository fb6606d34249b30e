/*
 * Wraps one page of events. parser turns each element of eventList into an EventData and leaves
 * the list empty when the key is missing or is not an array.
 */
package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonArray;
import com.fenvatix.kindergartenteacher.json.JsonObject;

import java.util.ArrayList;

/**
 * A page of the event manager's list.
 */
public class EventListData {
	public ArrayList<EventData> eventList = new ArrayList<EventData>();

	public static EventListData parser(JsonObject object) {
		if (object == null) return null;
		EventListData rt = new EventListData();
		JsonArray array = object.getJsonArray("eventList");
		for (int i = 0; array != null && i < array.size(); i++) {
			// Each element must be a JSON object, because any other value fails the cast.
			rt.eventList.add(EventData.parser((JsonObject) array.get(i)));
		}
		return rt;
	}
}

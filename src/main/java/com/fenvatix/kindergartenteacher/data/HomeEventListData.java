/*
 * Holds what one day's schedule request returns: the day header parsed by CalenderData.parser and
 * the entries parsed by ScheduleData.parser.
 */
package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonArray;
import com.fenvatix.kindergartenteacher.json.JsonObject;

import java.util.ArrayList;

/**
 * A calendar day: its header (theCalendar) and the day's schedule.
 */
public class HomeEventListData {
	/**
	 * Null when the response lacks a theCalendar object, and ScheduleFragment treats that as no
	 * data.
	 */
	public CalenderData theCalendar;
	public ArrayList<ScheduleData> scheduleList = new ArrayList<ScheduleData>();

	public static HomeEventListData parser(JsonObject object) {
		if (object == null) return null;
		HomeEventListData rt = new HomeEventListData();
		rt.theCalendar = CalenderData.parser(object.getJsonObject("theCalendar"));
		JsonArray array = object.getJsonArray("scheduleList");
		for (int i = 0; array != null && i < array.size(); i++) {
			rt.scheduleList.add(ScheduleData.parser((JsonObject) array.get(i)));
		}
		return rt;
	}
}

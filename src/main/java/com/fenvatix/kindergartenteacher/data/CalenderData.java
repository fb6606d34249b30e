/*
 * Holds one calendar day from the server. parser copies eight keys into String fields, giving null
 * for a missing or null key and the text of a number, and returns null only for a null object.
 */
package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonObject;

/**
 * A day of the calendar: solar date, weekday, lunar date, ganzhi year and solar term (jieqi).
 */
public class CalenderData {
	public String solar_year;
	public String solar_month;
	public String solar_day;
	public String week;
	public String lunar_month;
	public String lunar_day;
	public String ganzhi;
	public String jieqi;

	/**
	 * No field is converted to a number or date here, so callers compare or format the raw text
	 * themselves.
	 */
	public static CalenderData parser(JsonObject object) {
		if (object == null) return null;
		CalenderData rt = new CalenderData();
		rt.solar_year = object.getString("solar_year");
		rt.solar_month = object.getString("solar_month");
		rt.solar_day = object.getString("solar_day");
		rt.week = object.getString("week");
		rt.lunar_month = object.getString("lunar_month");
		rt.lunar_day = object.getString("lunar_day");
		rt.ganzhi = object.getString("ganzhi");
		rt.jieqi = object.getString("jieqi");
		return rt;
	}
}

/*
 * Holds one leave request and turns its raw days and status codes into display text.
 */
package com.fenvatix.kindergartenteacher.data;

import android.text.TextUtils;

import com.fenvatix.kindergartenteacher.json.JsonObject;

/**
 * A leave asked for a child: days "0.5" is half a day, "1" a full day; status "1" confirmed,
 * "2" waiting for the teacher.
 */
public class HolidayData {
	public String id;
	public String nick;
	public String date;
	public String days;
	public String content;
	public String update_time;
	public String status;

	public static HolidayData parse(JsonObject object) {
		if (object == null) return null;
		HolidayData rt = new HolidayData();
		rt.id = object.getString("id");
		rt.nick = object.getString("nick");
		rt.date = object.getString("date");
		rt.days = object.getString("days");
		rt.content = object.getString("content");
		rt.update_time = object.getString("update_time");
		rt.status = object.getString("status");
		return rt;
	}

	/**
	 * Maps "0.5" to 半天 and "1" to 全天. Any other value only gets 天 appended, so "2" shows 2天 and a
	 * null days shows null天.
	 */
	public String getDays() {
		if (TextUtils.equals(days, "0.5")) return "半天";
		if (TextUtils.equals(days, "1")) return "全天";
		return days + "天";
	}

	/**
	 * Only "1" counts as confirmed. "2", null and any other code all show 待确认.
	 */
	public String getStatus() {
		return TextUtils.equals(status, "1") ? "已确认" : "待确认";
	}
}

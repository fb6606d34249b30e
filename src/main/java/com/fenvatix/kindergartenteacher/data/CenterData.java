/*
 * Parses the class tab's response into a small tree: CenterData holds ClassInfo and ShareData, and
 * ClassInfo holds TeacherInfo. Each parse takes its sub-object by key and returns null for a null
 * input, so a missing or non-object branch leaves its field null instead of failing. Callers must
 * null-check classInfo, shareData and teacher_info before reading them.
 */
package com.fenvatix.kindergartenteacher.data;

import com.fenvatix.kindergartenteacher.json.JsonObject;

/**
 * The class tab's data: the class with its teacher, and the invite share.
 */
public class CenterData {
	public ClassInfo classInfo;
	public ShareData shareData;

	public static CenterData parser(JsonObject object) {
		if (object == null) return null;
		CenterData rt = new CenterData();
		// getJsonObject yields null when the key is missing or is not an object, so classInfo is
		// then null.
		rt.classInfo = ClassInfo.parse(object.getJsonObject("classInfo"));
		rt.shareData = ShareData.parse(object.getJsonObject("shareData"));
		return rt;
	}

	public static class ClassInfo {
		public String id;
		public String name;
		public String school_name;
		public String school_id;
		/** "1" when the school is one of the league schools. */
		public String is_league;
		public String invite_code;
		/**
		 * Null when the class object carries no teacher_info object.
		 */
		public TeacherInfo teacher_info;

		public static ClassInfo parse(JsonObject object) {
			if (object == null) return null;
			ClassInfo rt = new ClassInfo();
			rt.id = object.getString("id");
			rt.name = object.getString("name");
			rt.school_name = object.getString("school_name");
			rt.school_id = object.getString("school_id");
			// Stored as text; compare it with "1" rather than parsing it as a number.
			rt.is_league = object.getString("is_league");
			rt.invite_code = object.getString("invite_code");
			// The teacher is parsed only through ClassInfo, so a null ClassInfo also means there
			// is no teacher.
			rt.teacher_info = TeacherInfo.parse(object.getJsonObject("teacher_info"));
			return rt;
		}
	}

	public static class TeacherInfo {
		public String name;
		public String tel;
		/** Province and city codes, as in AreaData. */
		public String prov;
		public String city;

		public static TeacherInfo parse(JsonObject object) {
			if (object == null) return null;
			TeacherInfo rt = new TeacherInfo();
			rt.name = object.getString("name");
			rt.tel = object.getString("tel");
			rt.prov = object.getString("prov");
			rt.city = object.getString("city");
			return rt;
		}
	}

	public static class ShareData {
		public String title;
		public String content;
		public String image_url;
		public String click_url;

		public static ShareData parse(JsonObject object) {
			if (object == null) return null;
			ShareData rt = new ShareData();
			rt.title = object.getString("title");
			rt.content = object.getString("content");
			rt.image_url = object.getString("image_url");
			rt.click_url = object.getString("click_url");
			return rt;
		}
	}
}

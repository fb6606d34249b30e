/*
 * Reads and writes the logged-in user's id, token and class id in the login_info preferences file.
 * Every getter reads the file again, and every setter commits synchronously. The constructor is
 * package-private, so instances come from MyappInfo.
 */
package com.fenvatix.kindergartenteacher.base.set;

import android.content.SharedPreferences;

/**
 * 登录信息，每次都从 SharedPreferences 读写；没有值时返回 ""
 */
public class LoginInfoData {

	/**
	 * Package-visible so that MyappInfo opens the same file.
	 */
	static final String PREFS = "login_info";

	private final SharedPreferences sp;

	LoginInfoData(SharedPreferences sp) {
		this.sp = sp;
	}

	public String get_userId() {
		return sp.getString("userId", "");
	}

	public String get_token() {
		return sp.getString("token", "");
	}

	public String get_classId() {
		return sp.getString("classId", "");
	}

	public void set_userId(String userId) {
		// commit writes before it returns, so a read right after sees the new value.
		sp.edit().putString("userId", userId).commit();
	}

	public void set_token(String token) {
		sp.edit().putString("token", token).commit();
	}

	public void set_classId(String classId) {
		sp.edit().putString("classId", classId).commit();
	}

	/**
	 * 退出登录，清除用户、token 与班级
	 */
	public void logout() {
		sp.edit().remove("userId").remove("token").remove("classId").commit();
	}
}

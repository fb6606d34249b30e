/*
 * Static access to the login data and the build's version name, backed by the application context
 * stored in init. init must run before get_LoginInfoData, which opens the login_info preferences
 * on every call.
 */
package com.fenvatix.kindergartenteacher.base.set;

import android.content.Context;

import com.fenvatix.kindergartenteacher.BuildConfig;

/**
 * 应用信息：登录信息（存在 SharedPreferences，重启后仍在）与客户端信息
 */
public class MyappInfo {

	/** 1 = 本进程第一次打开主界面 */
	public static int isUpgrade = 0;

	private static Context context;

	/**
	 * 由 MyApplication 调用
	 */
	public static void init(Context ctx) {
		// Keeps the application context rather than the one passed in, so this static field never
		// holds a screen.
		context = ctx.getApplicationContext();
	}

	public static LoginInfoData get_LoginInfoData() {
		return new LoginInfoData(context.getSharedPreferences(LoginInfoData.PREFS, Context.MODE_PRIVATE));
	}

	public static ClientInfoData get_ClientInfoData() {
		return new ClientInfoData();
	}

	/**
	 * 客户端信息
	 */
	public static class ClientInfoData {

		/** 版本名 */
		public String get_clientVersion() {
			return BuildConfig.VERSION_NAME;
		}
	}
}

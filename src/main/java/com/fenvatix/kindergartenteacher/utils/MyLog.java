/*
 * Thin wrappers over android.util.Log that write only when BuildConfig.LOG_DEBUG is true.
 */
package com.fenvatix.kindergartenteacher.utils;

import android.util.Log;

import com.fenvatix.kindergartenteacher.BuildConfig;

/**
 * 日志，仅 BuildConfig.LOG_DEBUG 时输出
 */
public class MyLog {

	public static void i(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG)
			Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG)
			Log.e(tag, msg);
	}
}

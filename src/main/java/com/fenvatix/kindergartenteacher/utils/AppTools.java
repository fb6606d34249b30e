/*
 * Small helpers: an application context kept for opening the dialler from outside any activity,
 * hiding the soft keyboard on entry, and converting dp to pixels.
 */
package com.fenvatix.kindergartenteacher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

/**
 * 通用工具
 */
public class AppTools {

	private static Context context;

	/**
	 * 由 MyApplication 调用
	 */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * 进入界面时不弹出软键盘
	 */
	public static void hiddenKeyBoard(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 打开拨号界面
	 */
	public static void callPhone(String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		// NEW_TASK is needed because the stored context is the application, not an activity. init
		// must run first.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

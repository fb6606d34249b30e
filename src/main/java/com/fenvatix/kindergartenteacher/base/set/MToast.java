/*
 * Shows a short-duration toast with the given text on the given context.
 */
package com.fenvatix.kindergartenteacher.base.set;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class MToast {

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}

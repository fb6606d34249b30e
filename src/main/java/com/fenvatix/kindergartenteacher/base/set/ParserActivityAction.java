/*
 * Turns a message's action string into navigation. Web URLs open in H5Activity, kindergarten URLs
 * start an activity by class name, and an empty action or any other scheme does nothing.
 */
package com.fenvatix.kindergartenteacher.base.set;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvatix.kindergartenteacher.h5.H5Activity;

/**
 * 按消息的 action 跳转：http(s)://… 打开网页；kindergarten://页面名?key=value&… 打开本应用的该页面，
 * 参数（URL 解码后）作为 String extra 传入
 */
public class ParserActivityAction {

	public static void gotoHrefLinkAction(Context context, String action) {
		if (TextUtils.isEmpty(action)) {
			return;
		}
		Uri uri = Uri.parse(action);
		String scheme = uri.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) {
			H5Activity.showH5(context, null, null, action, "", null);
		} else if ("kindergarten".equals(scheme)) {
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName() + "." + uri.getHost());
			for (String key : uri.getQueryParameterNames()) {
				intent.putExtra(key, uri.getQueryParameter(key));
			}
			// No new-task flag is added, so context must be an activity for this start to succeed.
			context.startActivity(intent);
		}
	}
}

/*
 * Stands in for xUtils 2's BitmapLoadCallBack (com.lidroid.xutils), which no registry serves.
 * No published source was used: written from the app's callers. BitmapUtils calls every method
 * on the main thread.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

	/** Before anything else. */
	public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
	}

	/** When the download starts. */
	public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
	}

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

	/** drawable is the configured load-failed image, or null. */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}

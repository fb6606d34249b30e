/*
 * Stands in for xUtils 2's BitmapUtils (com.lidroid.xutils), which no registry serves.
 * No published source was used: written from the app's callers. display() downloads the image
 * with HttpURLConnection (so it follows the JVM's proxy settings), or reads a local file
 * path, and decodes it on a background thread, then calls the callback on the main thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
	/** The last uri asked for each view (main thread only), so a recycled view only gets its latest image. */
	private static final Map<View, String> pending = new WeakHashMap<View, String>();
	private static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final Context context;
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingDrawable = context.getResources().getDrawable(resId);
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedDrawable = context.getResources().getDrawable(resId);
		return this;
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		callBack.onPreLoad(container, uri, config);
		pending.put(container, uri);
		if (TextUtils.isEmpty(uri)) {
			callBack.onLoadFailed(container, uri, loadFailedDrawable);
			return;
		}
		if (container instanceof ImageView && loadingDrawable != null) {
			((ImageView) container).setImageDrawable(loadingDrawable);
		}
		callBack.onLoadStarted(container, uri, config);
		final Handler main = new Handler(Looper.getMainLooper());
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(uri);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(pending.get(container))) return;
						if (bitmap != null) {
							callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
						} else {
							callBack.onLoadFailed(container, uri, loadFailedDrawable);
						}
					}
				});
			}
		});
	}

	/** Null when the image cannot be fetched or decoded. A uri without a scheme is a local file. */
	private static Bitmap download(String uri) {
		if (uri.startsWith("/")) {
			return BitmapFactory.decodeFile(uri);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}

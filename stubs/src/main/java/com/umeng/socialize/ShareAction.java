/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.ShareAction: open() hands the text and the
 * link (title as subject) to Android's share sheet instead of the SDK's platform panel.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private Activity activity;
	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
	private String text;
	private UMWeb web;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void open() {
		SHARE_MEDIA platform = platforms.length > 0 ? platforms[0] : null;
		StringBuilder body = new StringBuilder(text == null ? "" : text);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (web != null) {
			if (!TextUtils.isEmpty(web.title)) {
				send.putExtra(Intent.EXTRA_SUBJECT, web.title);
			}
			body.append(body.length() > 0 ? " " : "").append(web.url);
		}
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		if (listener != null) {
			listener.onStart(platform);
		}
		try {
			activity.startActivity(Intent.createChooser(send, "分享到"));
		} catch (ActivityNotFoundException e) {
			if (listener != null) {
				listener.onError(platform, e);
			}
		}
	}
}

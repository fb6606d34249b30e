/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.ShareAction: open() hands the text and the
 * link (title as subject) to Android's share sheet instead of the SDK's platform panel, which
 * reports no result, so the platforms and the callback go unused.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private final Activity activity;
	private String text;
	private UMWeb web;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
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
		return this;
	}

	public void open() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		String body = text == null ? "" : text;
		if (web != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, web.title);
			body += " " + web.url;
		}
		send.putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(Intent.createChooser(send, "分享到"));
	}
}

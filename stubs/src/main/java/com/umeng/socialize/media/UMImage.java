/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage: an image given by its URL,
 * which the text-only share sheet does not send.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}
}

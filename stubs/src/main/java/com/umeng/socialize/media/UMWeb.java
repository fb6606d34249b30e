/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMWeb: a link with its title. The
 * share sheet carries text only, so the description and thumbnail are not kept.
 */
package com.umeng.socialize.media;

public class UMWeb {
	public final String url;
	public String title;

	public UMWeb(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
	}

	public void setThumb(UMImage thumb) {
	}
}

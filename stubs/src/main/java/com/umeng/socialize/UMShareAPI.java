/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareAPI (no registry serves the SDK):
 * only the members the app calls. Sharing goes through Android's share sheet, which reports no
 * result, so onActivityResult has nothing to hand on.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

	public static UMShareAPI get(Context context) {
		return new UMShareAPI();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}

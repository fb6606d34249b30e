/*
 * Acts as an invisible trampoline: every intent it gets, whether at creation or on reuse, is
 * handled and then the activity finishes at once. Its string extras are copied into a table. When
 * an action extra is present, the unread-message flag is set and the URL-decoded action is handed
 * to ParserActivityAction for navigation.
 */
package com.fenvatix.kindergartenteacher.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvatix.kindergartenteacher.base.set.ParserActivityAction;
import com.fenvatix.kindergartenteacher.base.set.Setting;

import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Set;

/**
 * 处理带 action 参数的 Intent 并跳转
 */
public class MessageActivity extends Activity {

	public final String TAG = MessageActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		treatIntent(getIntent());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		treatIntent(intent);
		finish();
	}

	private void treatIntent(Intent intent) {
		Bundle bun = intent.getExtras();
		if (bun != null) {
			Set<String> keySet = bun.keySet();
			Hashtable<String, String> valuses = new Hashtable<String, String>();
			for (String key : keySet) {
				String value = bun.getString(key);
				// Extras that are no string (or null) are skipped: a Hashtable holds no null.
				if (value != null) valuses.put(key, value);
			}
			// Without an action extra nothing happens, and the unread flag is left unchanged.
			if (valuses.containsKey("action")) {
				String action = valuses.get("action");
				Setting.getPreferences().setHasUnreadMessage(true);
				// Decoding turns percent escapes and plus signs into characters before the link is
				// parsed, so "a%2Fb+c" becomes "a/b c".
				ParserActivityAction.gotoHrefLinkAction(this, URLDecoder.decode(action));
			}
		}
	}

}

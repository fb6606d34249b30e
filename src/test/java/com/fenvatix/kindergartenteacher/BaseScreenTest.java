package com.fenvatix.kindergartenteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.base.AppManager;
import com.fenvatix.kindergartenteacher.base.set.MyappInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The base screen layer as a user meets it: title bar, loading, empty page with retry, closing all
 * screens, the login kept across a restart.
 */
public class BaseScreenTest extends ServerTest {

	@Test
	public void titleBarShowsTitleRightTextAndBackCloses() {
		Activity a = Robolectric.setupActivity(AddNotifyActivity.class);
		TextView title = (TextView) a.findViewById(R.id.fh20_title_center_text);
		assertTrue(title.isShown());
		assertEquals("通知内容", title.getText().toString());
		TextView right = (TextView) a.findViewById(R.id.fh20_title_right_text);
		assertTrue(right.isShown());
		assertEquals(a.getString(R.string.next), right.getText().toString());
		assertFalse(a.findViewById(R.id.fh20_title_right_img).isShown());
		a.findViewById(R.id.fh20_title_leftgroup).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void loadingThenEmptyPageThenRetryShowsList() {
		// Not logged in: the request fails and the empty page shows the server's message.
		ActivityController<MyMessageActivity> c = Robolectric.buildActivity(MyMessageActivity.class).create();
		Activity a = c.get();
		View loading = a.findViewById(R.id.loading_imageView);
		final TextView err = (TextView) a.findViewById(R.id.error_loading_text);
		View content = a.findViewById(R.id.xlv);
		// Checked before the looper runs, so before any reply can arrive.
		assertTrue(shown(loading));
		assertFalse(shown(err));
		assertFalse(shown(content));
		c.start().resume().visible();
		await(() -> shown(err));
		assertFalse(shown(loading));
		assertFalse(shown(content));
		assertFalse(err.getText().toString().isEmpty());

		loginTeacher();
		((View) err.getParent()).performClick();
		await(() -> shown(content));
		assertFalse(shown(err));
		assertFalse(shown(loading));
	}

	/** Visible with all its parents (also before the window is attached). */
	private static boolean shown(View v) {
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
			if (v.getVisibility() != View.VISIBLE)
				return false;
		return true;
	}

	@Test
	public void finishAllActivityClosesEveryOpenScreen() {
		Activity first = Robolectric.setupActivity(AddNotifyActivity.class);
		Activity second = Robolectric.setupActivity(GetbackPwdActivity.class);
		Activity closed = Robolectric.buildActivity(AddNotifyActivity.class).setup().destroy().get();
		AppManager.getAppManager().finishAllActivity();
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
		assertFalse(closed.isFinishing());
	}

	@Test
	public void loginKeptAcrossRestartOpensMainTabs() {
		loginTeacher();
		String userId = MyappInfo.get_LoginInfoData().get_userId();
		assertFalse(userId.isEmpty());
		// A restart hands MyappInfo a context again; the login is read back from storage.
		MyappInfo.init(RuntimeEnvironment.getApplication());
		assertEquals(userId, MyappInfo.get_LoginInfoData().get_userId());
		Activity launcher = Robolectric.setupActivity(LoginActivity.class);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		MyappInfo.get_LoginInfoData().logout();
		assertEquals("", MyappInfo.get_LoginInfoData().get_token());
		launcher = Robolectric.setupActivity(LoginActivity.class);
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertFalse(launcher.isFinishing());
	}
}

/*
 * Robolectric tests of MainTabActivity after the seed teacher logs in. shown() checks the fragment
 * container and the tab views together. The first test walks the tabs, checks the unread dot and
 * the bar height, proves the calendar fragment is reused and that the class tab survives
 * recreation. The second sends one Back key-down.
 */
package com.fenvatix.kindergartenteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.fenvatix.kindergartenteacher.base.set.Setting;
import com.fenvatix.kindergartenteacher.fragment.CalenderFragment;
import com.fenvatix.kindergartenteacher.fragment.CenterFragment;
import com.fenvatix.kindergartenteacher.fragment.StudyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main tabs switch, keep their fragments, survive recreation; Back asks twice. */
public class MainTabTest extends ServerTest {

	/** The one tab fragment shown in fl_content, checked against the selected tab. */
	private static Fragment shown(MainTabActivity a, int tab) {
		Fragment shown = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f != null && f.getId() == R.id.fl_content && f.isVisible()) {
				// Fails on a second visible fragment in fl_content. With none visible the method
				// returns null, and the caller's instanceof check then fails.
				assertEquals(null, shown);
				shown = f;
			}
		int[] tabs = { R.id.tab_calendar_textview, R.id.tab_study_textview, R.id.tab_class_textview };
		// Index order is calendar, study, class, and only the view at index tab may be selected.
		for (int i = 0; i < 3; i++)
			assertEquals(i == tab, a.findViewById(tabs[i]).isSelected());
		return shown;
	}

	@Test
	public void tabsSwitchKeepStateAndSurviveRecreation() {
		loginTeacher();
		Setting.getPreferences().setHasUnreadMessage(true);
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity a = c.get();
		assertTrue(a.findViewById(R.id.tab_unread_view).isShown());
		// The bar must be 50 dp in pixels, so at density 1.5 it is 75.
		assertEquals(Math.round(50 * a.getResources().getDisplayMetrics().density), a.findViewById(R.id.fragment_tab).getHeight());
		Fragment calendar = shown(a, 0);
		assertTrue(calendar instanceof CalenderFragment);
		a.findViewById(R.id.tab_study_textview).performClick();
		// With a condition already true, await only idles the main looper once, so the fragment
		// change from the click runs.
		await(() -> true);
		assertTrue(shown(a, 1) instanceof StudyFragment);
		a.findViewById(R.id.tab_calendar_textview).performClick();
		await(() -> true);
		// assertSame shows that the first calendar fragment object is kept, not rebuilt.
		assertSame(calendar, shown(a, 0));
		a.findViewById(R.id.tab_class_textview).performClick();
		await(() -> true);
		assertTrue(shown(a, 2) instanceof CenterFragment);

		// recreate builds a new activity, so c.get() now returns that instance.
		c.recreate();
		await(() -> true);
		assertTrue(shown(c.get(), 2) instanceof CenterFragment);
	}

	@Test
	public void firstBackOnlyWarns() {
		loginTeacher();
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
	}
}

/*
 * Message-screen tests against the server, with the seed teacher logged in before each test.
 * noticeFromMessages sets the unread flag, opens my messages (which must clear it), taps the first
 * row whose action names NotifyDetailActivity and returns the intent that tap starts. The tests
 * open NotifyDetailActivity with that intent to check its extras, content and receipt button. The
 * last test starts MessageActivity with a percent-encoded action and checks that it routes to my
 * leave.
 */
package com.fenvatix.kindergartenteacher;

import static com.fenvatix.kindergartenteacher.LoginTest.awaitStarted;
import static com.fenvatix.kindergartenteacher.LoginTest.awaitToast;
import static com.fenvatix.kindergartenteacher.LoginTest.click;
import static com.fenvatix.kindergartenteacher.LoginTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.base.MessageActivity;
import com.fenvatix.kindergartenteacher.base.set.Setting;
import com.fenvatix.kindergartenteacher.data.HolidayData;
import com.fenvatix.kindergartenteacher.data.MessageData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** My messages, the action entry, the notice receipt and my leave. */
public class MessageTest extends ServerTest {

	@Before
	public void login() {
		loginTeacher();
	}

	static ListAdapter rows(ListView xlv) {
		// Idles the looper until the adapter holds more than two entries, then returns it as it
		// stands.
		await(() -> xlv.getAdapter().getCount() > 2);
		return xlv.getAdapter();
	}

	/** Opens my messages, taps the message about the notice and returns the notice screen's intent. */
	private Intent noticeFromMessages() {
		Setting.getPreferences().setHasUnreadMessage(true);
		MyMessageActivity a = open(MyMessageActivity.class, null);
		assertFalse(Setting.getPreferences().hasUnreadMessage());
		ListView xlv = (ListView) a.findViewById(R.id.xlv);
		ListAdapter rows = rows(xlv);
		// The scan starts at index 1 and has no upper bound, so it relies on such a row existing.
		int i = 1;
		while (!((MessageData) rows.getItem(i)).action.contains("NotifyDetailActivity"))
			i++;
		rows.getView(i, null, xlv).performClick();
		return awaitStarted(a, NotifyDetailActivity.class);
	}

	@Test
	public void messageTapOpensTheNoticeItNames() {
		Intent it = noticeFromMessages();
		// Extras are read as strings, so the ids are compared as "4" and "1".
		assertEquals("4", it.getStringExtra("noticeId"));
		assertEquals("1", it.getStringExtra("is_receipt"));
		NotifyDetailActivity d = open(NotifyDetailActivity.class, it);
		assertEquals("园务通知：请各班老师周三下午三点到会议室开会，议题：期末汇演&家长会。", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
		assertTrue(d.findViewById(R.id.bt_submit).isEnabled());
	}

	@Test
	public void receiptConfirmedOnceThenRefused() {
		Intent it = noticeFromMessages();
		NotifyDetailActivity d = open(NotifyDetailActivity.class, it);
		// The first receipt succeeds and closes the screen.
		click(d, R.id.bt_submit);
		awaitToast("回执成功");
		assertTrue(d.isFinishing());

		// Reusing the same intent sends the same notice id again. The server now refuses, and the
		// screen stays open.
		NotifyDetailActivity again = open(NotifyDetailActivity.class, it);
		click(again, R.id.bt_submit);
		awaitToast("已回执");
		assertFalse(again.isFinishing());
		// The message now names the notice as receipted: the button is off.
		NotifyDetailActivity done = open(NotifyDetailActivity.class, noticeFromMessages());
		assertFalse(done.findViewById(R.id.bt_submit).isEnabled());
	}

	@Test
	public void actionEntryFlagsUnreadAndOpensMyLeave() {
		// The flag starts off, so the assertion below proves that the entry activity sets it.
		Setting.getPreferences().setHasUnreadMessage(false);
		// A push carries other extras too, not all of them strings.
		Intent in = new Intent().putExtra("action", "kindergarten%3A%2F%2FMyLevalActivity").putExtra("badge", 1);
		MessageActivity entry = Robolectric.buildActivity(MessageActivity.class, in).setup().get();
		// The entry finishes during setup and only starts the next screen.
		assertTrue(entry.isFinishing());
		assertTrue(Setting.getPreferences().hasUnreadMessage());
		MyLevalActivity leave = open(MyLevalActivity.class, awaitStarted(entry, MyLevalActivity.class));
		ListAdapter rows = rows((ListView) leave.findViewById(R.id.xlv));
		// There are four adapter entries, and positions 1 and 2 are checked as leave rows of one
		// child.
		assertEquals(4, rows.getCount());
		for (int i = 1; i < 3; i++)
			assertEquals("王小宝", ((HolidayData) rows.getItem(i)).nick);
	}
}

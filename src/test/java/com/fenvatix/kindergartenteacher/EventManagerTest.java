/*
 * Tests the event manager screen: it lists the class's events with their repeat text and count,
 * marks closed events, and cancels an event after the dialog's submit but not after its cancel. A
 * second test logs in a teacher with no events and expects the empty page. row looks an event up
 * by its content text, and open waits until the known daily event is listed.
 */
package com.fenvatix.kindergartenteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.base.set.MyappInfo;
import com.fenvatix.kindergartenteacher.data.EventData;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The event manager lists the class's events and cancels one. */
public class EventManagerTest extends ServerTest {

	private static EventManagerActivity open() {
		EventManagerActivity a = Robolectric.buildActivity(EventManagerActivity.class).setup().get();
		// The daily event showing up is the sign that the first page has loaded.
		await(() -> row(a, "晨间活动：早操和律动") != null);
		return a;
	}

	/** The list row showing the event with this content, or null. */
	private static View row(EventManagerActivity a, String content) {
		ListView list = (ListView) a.findViewById(R.id.xlv);
		ListAdapter rows = list.getAdapter();
		// Only EventData items are compared, so any other kind of adapter item is skipped. The
		// returned row is newly built by getView, so clicks go to that fresh view.
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItem(i) instanceof EventData && content.equals(((EventData) rows.getItem(i)).content))
				return rows.getView(i, null, list);
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsEventsWithTheirRepeatAndCancelsOneThroughTheDialog() {
		loginTeacher();
		EventManagerActivity a = open();
		View daily = row(a, "晨间活动：早操和律动");
		assertEquals("每天", text(daily, R.id.repetition_textview));
		// The daily event's row shows its repeat label and its count.
		assertEquals("365次", text(daily, R.id.repetition_num_textview));
		assertEquals(View.GONE, daily.findViewById(R.id.close_status_textview).getVisibility());
		View closed = row(a, "户外写生（已取消）");
		assertEquals(View.VISIBLE, closed.findViewById(R.id.close_status_textview).getVisibility());
		// A closed event shows the closed mark and has no cancel button.
		assertEquals(View.GONE, closed.findViewById(R.id.cancel_status_textview).getVisibility());

		row(a, "图书角分享").findViewById(R.id.cancel_status_textview).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's cancel button only dismisses it; the event stays listed.
		dialog.getWindow().findViewById(R.id.cancel_button).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(row(a, "图书角分享") != null);

		row(a, "图书角分享").findViewById(R.id.cancel_status_textview).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.submit_button).performClick();
		// After submit the event drops out of the list, and the success toast is checked once it
		// is gone.
		await(() -> row(a, "图书角分享") == null);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

		// A newly opened screen lists the cancelled event again, now marked closed.
		View reopened = row(open(), "图书角分享");
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.close_status_textview).getVisibility());
	}

	@Test
	public void aTeacherWithoutEventsSeesTheEmptyPage() {
		String mobile = "13700000009";
		// Logs in a new phone number with direct requests, reading the SMS code from the stub
		// server, then waits until the token is stored.
		post(RequstManagerWraper.sendVerifyNum(), "mobile", mobile);
		post(RequstManagerWraper.loginTecSms(), "mobile", mobile, "smsVrfCode", server.lastSms(mobile));
		await(() -> !TextUtils.isEmpty(MyappInfo.get_LoginInfoData().get_token()));

		EventManagerActivity a = Robolectric.buildActivity(EventManagerActivity.class).setup().get();
		TextView empty = (TextView) a.findViewById(R.id.error_loading_text);
		// The error view becoming visible is what the empty state looks like here.
		await(() -> empty.isShown());
		assertEquals("暂无数据", empty.getText().toString());
	}
}

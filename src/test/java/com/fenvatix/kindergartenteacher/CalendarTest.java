/*
 * Drives the calendar tab of MainTabActivity under Robolectric after a teacher login. The tests
 * check the month header, the day header and the lunar-year line, that tapping a day reloads both
 * schedule tabs, the month buttons and the date picker, and the invite dialog that leads to
 * InviteActivity. The static helpers share no state and only read views and fragments. tapDay
 * expects openCalendar to have finished first, and it can only reach a day in the shown month or
 * the one after it.
 */
package com.fenvatix.kindergartenteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.base.set.MyappInfo;
import com.fenvatix.kindergartenteacher.data.ScheduleData;
import com.fenvatix.kindergartenteacher.fragment.ScheduleFragment;
import com.nlf.calendar.Lunar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/** The calendar tab, its day header and schedule tabs, the invite dialog and screen. */
public class CalendarTest extends ServerTest {

	/**
	 * Throws ClassCastException if the id belongs to a view that is not a TextView.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Calendar.MONTH is zero-based, so one is added; for March 2024 this gives "2024年3月", the form
	 * the header shows.
	 */
	static String month(Calendar c) {
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
	}

	/** Logs in and opens the main tabs on the calendar, once its day header is loaded. */
	static MainTabActivity openCalendar(ServerTest t) {
		t.loginTeacher();
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The day header stays empty until the calendar has loaded, so a non-empty text is the
		// sign that the screen is ready.
		await(() -> text(a, R.id.day_textview).length() > 0);
		return a;
	}

	static ScheduleFragment tab(MainTabActivity a, int i) {
		// Builds the tag under which the pager's fragment adapter registers page i. Returns null
		// if that page has not been created yet.
		return (ScheduleFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
	}

	static boolean lists(MainTabActivity a, int i, String content) {
		ScheduleFragment f = tab(a, i);
		// Before the first load data is null, so it is treated as an empty list and lists returns
		// false instead of throwing.
		for (ScheduleData d : f.data == null ? new java.util.ArrayList<ScheduleData>() : f.data.scheduleList)
			if (content.equals(d.content))
				return true;
		return false;
	}

	/** Opens the month calendar, goes on to the day's month and taps the day; waits for its header. */
	static void tapDay(MainTabActivity a, Calendar day) {
		// Clicks only when the grid is hidden, so an open grid is not clicked again.
		if (!a.findViewById(R.id.calender_layout).isShown())
			a.findViewById(R.id.day_jieqi_week_layout).performClick();
		// Moves forward at most one month, which is why the target day must be in the shown month
		// or the next one.
		if (!month(day).equals(text(a, R.id.calender_head_data_textview)))
			a.findViewById(R.id.after_month_textview).performClick();
		// The condition is already true, so this call is used only for whatever await processes
		// before it returns.
		await(() -> true);
		View pager = a.findViewById(R.id.calendar_viewpager);
		// Finds the current page by looking up a view whose id equals the pager's current item
		// index.
		GridView grid = (GridView) pager.findViewById(((android.support.v4.view.ViewPager) pager).getCurrentItem());
		// 42 cells make six weeks of seven days. Only month and date are compared, because any
		// cell from a neighbouring month carries a different month.
		for (int i = 0; i < 42; i++) {
			Calendar c = Calendar.getInstance();
			c.setTime((Date) grid.getAdapter().getItem(i));
			if (c.get(Calendar.MONTH) == day.get(Calendar.MONTH) && c.get(Calendar.DATE) == day.get(Calendar.DATE))
				grid.performItemClick(grid.getChildAt(i), i, i);
		}
		String d = String.valueOf(day.get(Calendar.DATE));
		// The header changing to the tapped date is the sign that the tap has been handled.
		await(() -> d.equals(text(a, R.id.day_textview)));
	}

	@Test
	public void todayWithLunarHeaderAndADayTapReloadsBothTabs() {
		MainTabActivity a = openCalendar(this);
		Calendar today = Calendar.getInstance();
		assertEquals(month(today), text(a, R.id.calender_head_data_textview));
		assertEquals(String.valueOf(today.get(Calendar.DATE)), text(a, R.id.day_textview));
		// The expected line is built from the lunar library's ganzhi year for today.
		assertEquals("农历  " + Lunar.fromDate(new Date()).getYearInGanZhi() + "年", text(a, R.id.china_year_textview));
		GridView titles = (GridView) ((android.view.ViewGroup) a.findViewById(R.id.calender_week_layout)).getChildAt(0);
		// Item 0 of the week-title grid is the first column of the week.
		assertEquals("日", titles.getAdapter().getItem(0));

		Calendar other = Calendar.getInstance();
		// Picks the 1st, or the 2nd when today is the 1st, so the tap always moves to a different
		// day; on the 1st this gives 2.
		other.set(Calendar.DATE, today.get(Calendar.DATE) == 1 ? 2 : 1);
		tapDay(a, other);
		String d = String.valueOf(other.get(Calendar.DATE));
		// Tab 0 is checked without waiting, because tapDay has already waited for the header. Tab
		// 1 is awaited after switching, since it loads on its own.
		assertEquals(d, tab(a, 0).data.theCalendar.solar_day);
		((android.view.ViewGroup) a.findViewById(R.id.indicator)).getChildAt(1).performClick();
		await(() -> d.equals(tab(a, 1).data.theCalendar.solar_day));
	}

	@Test
	public void monthButtonsAndDatePickerChangeTheMonth() {
		MainTabActivity a = openCalendar(this);
		Calendar c = Calendar.getInstance();
		// Only the year and month of c are compared, and pinning it to the 1st keeps the later
		// month arithmetic on the same day.
		c.set(Calendar.DATE, 1);
		a.findViewById(R.id.after_month_textview).performClick();
		c.add(Calendar.MONTH, 1);
		assertEquals(month(c), text(a, R.id.calender_head_data_textview));
		a.findViewById(R.id.befure_month_textview).performClick();
		a.findViewById(R.id.befure_month_textview).performClick();
		c.add(Calendar.MONTH, -2);
		assertEquals(month(c), text(a, R.id.calender_head_data_textview));
		// The forward button shows the month after the shown one: (zero-based month + 1) % 12 + 1.
		// For December (11) this is 12 % 12 + 1 = 1, so "1月".
		assertEquals((c.get(Calendar.MONTH) + 1) % 12 + 1 + "月", text(a, R.id.after_month_textview));

		a.findViewById(R.id.calender_head_data_textview).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Jumps six months past the shown month through the picker, confirmed with the positive
		// button.
		c.add(Calendar.MONTH, 6);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> true);
		assertEquals(month(c), text(a, R.id.calender_head_data_textview));
	}

	@Test
	public void inviteDialogOpensJoinClassWhichRefusesAndJoins() {
		// A teacher without a class has no class events yet, so the daily event must be absent
		// before joining.
		loginTeacherWithoutClass("13900000066");
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		await(() -> text(a, R.id.day_textview).length() > 0);
		assertFalse(lists(a, 0, "晨间活动：早操和律动"));
		View photo = a.findViewById(R.id.photo_textview);
		assertEquals(R.drawable.bg_dadada_round_10, shadowOf(photo.getBackground()).getCreatedFromResId());
		photo.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's submit is expected to start InviteActivity, which is then built from the
		// captured intent.
		dialog.findViewById(R.id.submit_button).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(InviteActivity.class.getName(), next.getComponent().getClassName());

		InviteActivity inv = Robolectric.buildActivity(InviteActivity.class, next).setup().get();
		inv.findViewById(R.id.tv_join).performClick();
		// With an empty code field the screen shows a prompt toast and does not send a request.
		assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
		((TextView) inv.findViewById(R.id.et_invite_code)).setText("NOPE99");
		inv.findViewById(R.id.tv_join).performClick();
		// A wrong code is shown by a different toast while the screen stays open.
		await(() -> !"请输入邀请码".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!inv.isFinishing());
		((TextView) inv.findViewById(R.id.et_invite_code)).setText("XYB001");
		inv.findViewById(R.id.tv_join).performClick();
		// A valid code finishes the screen and sends the add-class broadcast first; the calendar
		// then reloads and lists the class's daily event.
		await(() -> inv.isFinishing());
		assertEquals("add_class_action", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		await(() -> lists(a, 0, "晨间活动：早操和律动"));
	}
}

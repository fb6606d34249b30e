/*
 * Drives the add-event screen through its dialogs and save button. One test opens the screen from
 * the calendar, picks tomorrow's date, a 07:30 to 08:30 time and a weekly repeat, saves, then
 * checks which calendar days list the event. The other test checks three save refusals in order.
 * Each helper works on whatever dialog its click just opened.
 */
package com.fenvatix.kindergartenteacher;

import static com.fenvatix.kindergartenteacher.CalendarTest.*;
import static com.fenvatix.kindergartenteacher.LoginTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.base.set.MyappInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Adding an event from the calendar, the calendar reloads and shows its repeats. */
public class AddEventTest extends ServerTest {

	/**
	 * Takes the latest dialog as the time picker the click opened; minutes are always 30, so hour
	 * 8 reads 08:30.
	 */
	private static void pickTime(Activity a, int row, int hour) {
		a.findViewById(row).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> true);
	}

	/**
	 * mode is the row index in the repeat-mode list; index 1 shows 每周 in the first test.
	 */
	private static void repeat(Activity a, int mode, String count) {
		a.findViewById(R.id.ll_repeatmode).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(mode);
		((TextView) a.findViewById(R.id.et_repeatcount)).setText(count);
	}

	private static void save(Activity a, String toast) {
		// Clears earlier toasts before waiting for this save's toast.
		ShadowToast.reset();
		a.findViewById(R.id.fh20_title_rightgroup).performClick();
		awaitToast(toast);
	}

	@Test
	public void weeklyEventShowsOnThePickedDayAndAWeekLater() {
		MainTabActivity a = openCalendar(this);
		a.findViewById(R.id.add_event_textview).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// The calendar passes the logged-in class's id to the add screen.
		assertEquals(MyappInfo.get_LoginInfoData().get_classId(), next.getStringExtra("classId"));
		// Built from the intent the calendar started, so the add screen sees the same extras.
		AddEventActivity add = Robolectric.buildActivity(AddEventActivity.class, next).setup().get();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		add.findViewById(R.id.ll_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Picks tomorrow, the day held in day.
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> true);
		// Calendar months count from 0, hence the + 1 in the shown label.
		assertEquals(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DATE) + "日",
				text(add, R.id.tv_date));
		pickTime(add, R.id.ll_starttime, 7);
		pickTime(add, R.id.ll_endtime, 8);
		assertEquals("08:30", text(add, R.id.tv_endtime));
		repeat(add, 1, "3");
		assertEquals("每周", text(add, R.id.tv_repeatmode));
		((TextView) add.findViewById(R.id.et_description)).setText("家长开放日");
		save(add, "添加成功");
		assertTrue(add.isFinishing());
		// The event shows on the picked day itself.
		tapDay(a, day);
		await(() -> lists(a, 0, "家长开放日"));
		day.add(Calendar.DATE, 1);
		tapDay(a, day);
		// Checked right after the tap: the day after the picked one lists no event.
		assertFalse(lists(a, 0, "家长开放日"));
		// One plus six days puts the check exactly a week after the picked day, where the weekly
		// repeat falls.
		day.add(Calendar.DATE, 6);
		tapDay(a, day);
		await(() -> lists(a, 0, "家长开放日"));
	}

	@Test
	public void refusesEndBeforeStartTooManyRepeatsAndNoDescription() {
		AddEventActivity add = Robolectric.setupActivity(AddEventActivity.class);
		((TextView) add.findViewById(R.id.tv_starttime)).setText("09:00");
		((TextView) add.findViewById(R.id.tv_endtime)).setText("08:00");
		((TextView) add.findViewById(R.id.et_repeatcount)).setText("1");
		// End 08:00 before start 09:00 gives this toast even though the description is still
		// empty.
		save(add, "结束时间必须大于等于开始时间");
		((TextView) add.findViewById(R.id.tv_endtime)).setText("10:00");
		// Mode index 3 with 13 repeats goes over the limit; 12 passes that check and reaches the
		// empty description.
		repeat(add, 3, "13");
		save(add, "重复次数超过最大限制");
		((TextView) add.findViewById(R.id.et_repeatcount)).setText("12");
		save(add, "事件描述为空");
		// No save went through, so the screen stays open.
		assertFalse(add.isFinishing());
	}
}

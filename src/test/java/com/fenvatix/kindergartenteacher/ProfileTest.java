/*
 * Tests of the teacher profile form FillinInfoTecActivity. broadcasts() counts the
 * edit_userinfo_action intents the application has sent. form() opens the screen and waits for
 * that count to rise, which is the sign that its data has loaded. newTeacherForm goes through the
 * SMS login screen with a fresh number and opens the form that login starts. The tests cover
 * prefilling for the seed teacher, a full save followed by a reload, and the order of validation
 * messages.
 */
package com.fenvatix.kindergartenteacher;

import static com.fenvatix.kindergartenteacher.LoginTest.awaitStarted;
import static com.fenvatix.kindergartenteacher.LoginTest.awaitToast;
import static com.fenvatix.kindergartenteacher.LoginTest.click;
import static com.fenvatix.kindergartenteacher.LoginTest.open;
import static com.fenvatix.kindergartenteacher.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.data.AreaData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile form. */
public class ProfileTest extends ServerTest {

	private static int broadcasts() {
		int n = 0;
		// This counts every such broadcast since the test began, so callers compare before and
		// after rather than use the total.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("edit_userinfo_action".equals(i.getAction()))
				n++;
		return n;
	}

	/** Opens the form with intent and waits for its data (each load broadcasts). */
	private static FillinInfoTecActivity form(Intent intent) {
		// The count is taken before opening, so a broadcast from an earlier screen cannot end the
		// wait.
		int before = broadcasts();
		FillinInfoTecActivity a = open(FillinInfoTecActivity.class, intent);
		await(() -> broadcasts() > before);
		return a;
	}

	/** A new phone logs in by SMS, as a new teacher would, and lands on the form. */
	private FillinInfoTecActivity newTeacherForm(String mobile) {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.et_phone, mobile);
		click(login, R.id.tv_getcode);
		awaitToast("短信验证码发送成功");
		// The code is read from the server's record of the last SMS it sent to that number.
		type(login, R.id.et_verifycode, server.lastSms(mobile));
		click(login, R.id.bt_login);
		return form(awaitStarted(login, FillinInfoTecActivity.class));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void prefilledFromSavedClassInfo() {
		loginTeacher();
		FillinInfoTecActivity a = form(new Intent().putExtra("mobile", "13800000001"));
		assertEquals("小一班", text(a, R.id.et_classname));
		assertEquals("13800000001", text(a, R.id.et_phone));
		assertFalse(text(a, R.id.et_name).isEmpty());
		assertEquals("广东省-深圳市", text(a, R.id.tv_loc));
		// The switch being on goes with the partner-school row being shown and filled.
		assertTrue(((Switch) a.findViewById(R.id.awitch)).isChecked());
		assertTrue(a.findViewById(R.id.ll_school).isShown());
		assertEquals("阳光幼儿园", text(a, R.id.tv_school));
	}

	@Test
	public void newTeacherPicksCityTypesSchoolAndSaves() {
		FillinInfoTecActivity a = newTeacherForm("13900000055");
		assertEquals("13900000055", text(a, R.id.et_phone));
		type(a, R.id.et_name, "王老师");
		type(a, R.id.et_classname, "小二班");
		type(a, R.id.et_schoolname, "阳光幼儿园");
		click(a, R.id.ll_loc);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView roots = (ListView) d.findViewById(R.id.root_listview);
		ListView subs = (ListView) d.findViewById(R.id.sub_listview);
		// Picking the second province fills the city list with that province's cities.
		roots.performItemClick(null, 1, 1);
		// The label joins province and city with a hyphen: province A and city B give "A-B".
		String city = ((AreaData) roots.getAdapter().getItem(1)).name + "-" + ((AreaData) subs.getAdapter().getItem(0)).name;
		subs.performItemClick(null, 0, 0);
		// Picking a city closes the dialog.
		assertFalse(d.isShowing());
		assertEquals(city, text(a, R.id.tv_loc));
		int before = broadcasts();
		click(a, R.id.fh20_title_rightgroup);
		awaitToast("完善信息成功！");
		awaitStarted(a, MainTabActivity.class);
		assertTrue(a.isFinishing());
		// A save sends exactly one more broadcast.
		assertEquals(before + 1, broadcasts());

		// Opening again with an empty intent reloads what the server saved.
		FillinInfoTecActivity again = form(new Intent());
		assertEquals("小二班", text(again, R.id.et_classname));
		assertEquals("阳光幼儿园", text(again, R.id.et_schoolname));
		assertEquals(city, text(again, R.id.tv_loc));
	}

	@Test
	public void refusesEmptyNameMissingCityAndUnpickedSchool() {
		FillinInfoTecActivity a = newTeacherForm("13900000066");
		type(a, R.id.et_classname, "小三班");
		type(a, R.id.et_schoolname, "阳光幼儿园");
		click(a, R.id.fh20_title_rightgroup);
		// The name is checked before the city.
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_name, "李老师");
		click(a, R.id.fh20_title_rightgroup);
		assertEquals("省份或城市未选择", ShadowToast.getTextOfLatestToast());
		click(a, R.id.ll_loc);
		Dialog d = ShadowDialog.getLatestDialog();
		((ListView) d.findViewById(R.id.root_listview)).performItemClick(null, 1, 1);
		((ListView) d.findViewById(R.id.sub_listview)).performItemClick(null, 0, 0);
		// With the switch on, the typed name does not stand in for a partner school never picked.
		click(a, R.id.awitch);
		click(a, R.id.fh20_title_rightgroup);
		// Even with a school name typed, the switch on without a picked school gives the
		// school-empty toast.
		assertEquals("学校为空", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}

/*
 * Tests the class tab's header (loaded from the server), the invite share, the profile edit link
 * and logout, plus the paged member list with its call, load-more and delete actions. A teacher is
 * logged in before each test, and some tests log in again as a different teacher. confirmDialog is
 * shared with LeaveTest for screens that confirm through the latest AlertDialog.
 */
package com.fenvatix.kindergartenteacher;

import static com.fenvatix.kindergartenteacher.LoginTest.awaitStarted;
import static com.fenvatix.kindergartenteacher.LoginTest.awaitToast;
import static com.fenvatix.kindergartenteacher.LoginTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.base.set.MyappInfo;
import com.fenvatix.kindergartenteacher.data.StudentData;
import com.fenvatix.kindergartenteacher.fragment.CenterFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The class tab (header, invite share, logout) and the class members. */
public class ClassTabTest extends ServerTest {

	@Before
	public void login() {
		// Runs before every test; a test that calls loginTeacherWithoutClass replaces this login.
		loginTeacher();
	}

	/** Opens the main tabs on the class tab and waits for the header. */
	private View classTab(MainTabActivity a) {
		// Switches to the class tab; the CenterFragment is then looked up among all attached
		// fragments.
		a.findViewById(R.id.tab_class_textview).performClick();
		await(() -> true);
		// Stays null if no CenterFragment is attached, and the lookup below would then fail with a
		// NullPointerException.
		View v = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof CenterFragment)
				v = f.getView();
		TextView name = (TextView) v.findViewById(R.id.name_textview);
		// The name field filling in is the sign that the header has loaded.
		await(() -> name.getText().length() > 0);
		return v;
	}

	/**
	 * Asserts that the latest AlertDialog is showing and presses its positive button; used
	 * wherever a delete, logout or approve asks for confirmation.
	 */
	static void confirmDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void headerFromServerAndInviteShare() {
		MainTabActivity a = open(MainTabActivity.class, null);
		View v = classTab(a);
		assertEquals("阳光幼儿园", ((TextView) v.findViewById(R.id.kindergarten_textview)).getText().toString());
		assertEquals("王老师", ((TextView) v.findViewById(R.id.name_textview)).getText().toString());
		assertEquals("13800000001", ((TextView) v.findViewById(R.id.number_textview)).getText().toString());
		assertEquals("XYB001", ((TextView) v.findViewById(R.id.code_textview)).getText().toString());

		assertTrue(v.findViewById(R.id.fh20_title_right_text).isShown());
		v.findViewById(R.id.fh20_title_rightgroup).performClick();
		// A one-element array lets the lambda store the intent it polls for, since a lambda cannot
		// assign a local variable.
		Intent[] chooser = new Intent[1];
		await(() -> (chooser[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		// The chooser wraps the actual share intent in EXTRA_INTENT, and the shared text must
		// carry both the code and the invite link.
		Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("XYB001") && text.contains("https://h5.school.example/invite?code=XYB001"));
	}

	@Test
	public void teacherWithoutClassSeesHerselfAndEditsHerProfile() {
		loginTeacherWithoutClass("13900000055");
		MainTabActivity a = open(MainTabActivity.class, null);
		View v = classTab(a);
		assertEquals("13900000055", ((TextView) v.findViewById(R.id.number_textview)).getText().toString());
		// With no class, the kindergarten line is empty while the phone number is still shown.
		assertEquals("", ((TextView) v.findViewById(R.id.kindergarten_textview)).getText().toString());
		v.findViewById(R.id.edit_userinfo_textview).performClick();
		assertEquals("13900000055", awaitStarted(a, FillinInfoTecActivity.class).getStringExtra("mobile"));
	}

	@Test
	public void logoutClearsLoginAndOpensLogin() {
		MainTabActivity a = open(MainTabActivity.class, null);
		classTab(a).findViewById(R.id.login_status_layout).performClick();
		confirmDialog();
		awaitToast("退出登录成功");
		// Logout is expected to leave both the user id and the token as empty strings, not null.
		assertEquals("", MyappInfo.get_LoginInfoData().get_userId());
		assertEquals("", MyappInfo.get_LoginInfoData().get_token());
		awaitStarted(a, LoginTecActivity.class);
	}

	@Test
	public void membersPagesCallAndRemove() {
		StudentListActivity a = open(StudentListActivity.class, null);
		ListView xlv = (ListView) a.findViewById(R.id.xlv);
		View more = a.findViewById(R.id.xlistview_footer);
		// Position 0 and the last position are list chrome, so 22 entries means 20 members, and
		// getItem(1) below is the first member.
		await(() -> xlv.getAdapter().getCount() == 22);
		assertEquals(View.VISIBLE, more.getVisibility());
		StudentData first = (StudentData) xlv.getAdapter().getItem(1);

		// getView builds a fresh row for position 1, and clicking its call icon starts a dial
		// intent for that member's phone number.
		xlv.getAdapter().getView(1, null, xlv).findViewById(R.id.iv_call).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + first.mobile, dial.getDataString());

		more.performClick();
		// 28 entries is 26 members, 6 more than the first page; a short page hides the load-more
		// footer.
		await(() -> xlv.getAdapter().getCount() == 28);
		assertEquals(View.GONE, more.getVisibility());

		// The long press is invoked on the listener directly for position 1, with no real row
		// view.
		xlv.getOnItemLongClickListener().onItemLongClick(xlv, null, 1, 1);
		confirmDialog();
		awaitToast("删除成功");
		// Waits until position 1 holds a different member, which shows the list has reloaded
		// without the deleted one.
		await(() -> !first.std_id.equals(((StudentData) xlv.getAdapter().getItem(1)).std_id));
		// The reload is a full first page again, so more can be loaded.
		assertEquals(View.VISIBLE, more.getVisibility());
	}
}

/*
 * Tests of the notice list, the teacher's notice detail with its receipts, and composing, with a
 * login before each test. rows() waits until the adapter holds more than its fixed header and
 * footer views. openNotice taps a row, checks that the started intent carries that row's notice
 * id, opens the teacher detail screen and waits for its text before handing back the receipt
 * adapter. The tests cover the receipt count and row reuse, sending a receipt notice to two
 * children, refusing empty text, and the select-all toggle on the member screen.
 */
package com.fenvatix.kindergartenteacher;

import static com.fenvatix.kindergartenteacher.LoginTest.awaitStarted;
import static com.fenvatix.kindergartenteacher.LoginTest.awaitToast;
import static com.fenvatix.kindergartenteacher.LoginTest.click;
import static com.fenvatix.kindergartenteacher.LoginTest.open;
import static com.fenvatix.kindergartenteacher.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.data.NoticeData;
import com.fenvatix.kindergartenteacher.data.StudentData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Notice list, detail with receipts, compose and send. */
public class NoticeTest extends ServerTest {

	@Before
	public void login() {
		loginTeacher();
	}

	/** The list's adapter once it holds rows (the XListView adds a header and a footer). */
	private static ListAdapter rows(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		// With one header and one footer, the count must reach 3 before any data row exists.
		await(() -> lv.getAdapter().getCount() > (lv.getHeaderViewsCount() + lv.getFooterViewsCount()));
		return lv.getAdapter();
	}

	/** Opens the notice in that row of the list and returns its receipt list. */
	private static ListAdapter openNotice(NotifyListActivity list, int row) {
		ListView xlv = (ListView) list.findViewById(R.id.xlv);
		NoticeData notice = (NoticeData) xlv.getAdapter().getItem(row);
		// Positions count the header, so position 1 is the first notice and position 0 is never a
		// notice.
		xlv.performItemClick(null, row, 0);
		Intent it = awaitStarted(list, NotifyDetailTeacherActivity.class);
		assertEquals(notice.id, it.getStringExtra("noticeId"));
		NotifyDetailTeacherActivity detail = open(NotifyDetailTeacherActivity.class, it);
		TextView content = (TextView) detail.findViewById(R.id.tv_content);
		// Waiting until the loaded text matches means the receipt adapter is read after the detail
		// data has arrived, not while it is still empty.
		await(() -> notice.content.equals(content.getText().toString()));
		return ((ListView) detail.findViewById(R.id.lv)).getAdapter();
	}

	@Test
	public void listAndReceiptsOfANotice() {
		NotifyListActivity list = open(NotifyListActivity.class, null);
		NoticeData first = (NoticeData) rows(list, R.id.xlv).getItem(1);
		assertFalse(first.content.isEmpty());
		ListAdapter receipts = openNotice(list, 1);
		// Receipt rows exist exactly when the notice does not skip receipts.
		assertEquals(!first.dontReceipt(), receipts.getCount() > 0);

		// A row reused from a parent who receipted shows no time for one who has not.
		ListAdapter photo = openNotice(list, 2);
		// A fresh row for the first receipt must show a time.
		View row = photo.getView(0, null, null);
		assertFalse(((TextView) row.findViewById(R.id.tv_time)).getText().toString().isEmpty());
		// The same view is passed back as convertView for the last receipt, so its time field must
		// be reset to an empty string, not left from the earlier row.
		photo.getView(photo.getCount() - 1, row, null);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		click(list, R.id.tv_send);
		awaitStarted(list, AddNotifyActivity.class);
	}

	@Test
	public void composeWithReceiptToTwoChildren() {
		AddNotifyActivity compose = open(AddNotifyActivity.class, null);
		type(compose, R.id.et_content, "明天带水杯");
		((Switch) compose.findViewById(R.id.sswhich)).setChecked(true);
		click(compose, R.id.fh20_title_rightgroup);
		Intent it = awaitStarted(compose, AddNotifyMemberActivity.class);
		assertEquals("1", it.getStringExtra("isReceipt"));
		AddNotifyMemberActivity members = open(AddNotifyMemberActivity.class, it);
		ListView xlv = (ListView) members.findViewById(R.id.xlv);
		rows(members, R.id.xlv);
		// Positions 1 and 2 pick the first two children, skipping the header at 0.
		xlv.performItemClick(null, 1, 0);
		xlv.performItemClick(null, 2, 0);
		click(members, R.id.tv_send);
		awaitToast("添加成功");
		assertTrue(members.isFinishing());
		// Sending closes both the member screen and the compose screen behind it.
		assertTrue(compose.isFinishing());

		NotifyListActivity list = open(NotifyListActivity.class, null);
		NoticeData first = (NoticeData) rows(list, R.id.xlv).getItem(1);
		assertEquals("明天带水杯", first.content);
		// Two chosen children give exactly two receipt rows.
		assertEquals(2, openNotice(list, 1).getCount());
	}

	@Test
	public void emptyTextRefusedAndSelectAllThenClear() {
		AddNotifyActivity compose = open(AddNotifyActivity.class, null);
		click(compose, R.id.fh20_title_rightgroup);
		assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
		// With empty text no screen is started.
		assertNull(shadowOf(compose).getNextStartedActivity());

		// Opens the member screen directly with its expected extras, skipping compose.
		AddNotifyMemberActivity members = open(AddNotifyMemberActivity.class,
				new Intent().putExtra("content", "x").putExtra("isReceipt", "0"));
		ListAdapter rows = rows(members, R.id.xlv);
		TextView right = (TextView) members.findViewById(R.id.fh20_title_right_text);
		click(members, R.id.fh20_title_rightgroup);
		assertEquals("取消", right.getText().toString());
		// The loop from 1 to count minus 2 skips the header at 0 and the footer at count minus 1.
		// For 5 entries it checks 1, 2 and 3.
		for (int i = 1; i < rows.getCount() - 1; i++)
			assertTrue(((StudentData) rows.getItem(i)).isSelect);
		// A second tap clears every choice and turns the label back.
		click(members, R.id.fh20_title_rightgroup);
		assertEquals("全选", right.getText().toString());
		for (int i = 1; i < rows.getCount() - 1; i++)
			assertFalse(((StudentData) rows.getItem(i)).isSelect);
	}
}

/*
 * Tests leave approval on LevalFliterActivity, which @Before opens after a teacher login, waiting
 * until at least one leave is listed. leaves reads the rows between the list's header and footer.
 * pick opens one ExpandTabView tab, chooses a row, checks the tab title and returns the reloaded
 * rows. The filters add up across picks: the month check in eachFilterNarrows depends on the child
 * filter chosen earlier in the same test.
 */
package com.fenvatix.kindergartenteacher;

import static com.fenvatix.kindergartenteacher.ClassTabTest.confirmDialog;
import static com.fenvatix.kindergartenteacher.LoginTest.awaitToast;
import static com.fenvatix.kindergartenteacher.LoginTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.data.HolidayData;
import com.fenvatix.kindergartenteacher.view.fliter.ExpandTabView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Leave approval lists this month's leaves with totals, filters them and approves. */
public class LeaveTest extends ServerTest {
	/**
	 * Set by openLeaves before each test and used by the helpers.
	 */
	private LevalFliterActivity a;
	private ListView xlv;

	@Before
	public void openLeaves() {
		loginTeacher();
		a = open(LevalFliterActivity.class, null);
		xlv = (ListView) a.findViewById(R.id.xlv);
		// More than 2 entries means at least one leave besides the header and footer positions.
		await(() -> xlv.getAdapter().getCount() > 2);
	}

	private List<HolidayData> leaves() {
		List<HolidayData> out = new ArrayList<>();
		// Skips position 0 and the last position, so a count of 5 yields the items at positions 1
		// to 3.
		for (int i = 1; i < xlv.getAdapter().getCount() - 1; i++)
			out.add((HolidayData) xlv.getAdapter().getItem(i));
		return out;
	}

	/** Opens filter tab `tab`, picks its row `row` and waits for the reload. */
	private List<HolidayData> pick(int tab, int row) {
		ExpandTabView tabs = (ExpandTabView) a.findViewById(R.id.expandtabview);
		((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
		ListView panel = (ListView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(tab).findViewById(R.id.listView);
		assertTrue(panel.isShown());
		// The tab title must become the chosen row's toString text.
		String name = panel.getAdapter().getItem(row).toString();
		panel.getAdapter().getView(row, null, panel).performClick();
		assertEquals(name, tabs.getTitle(tab));
		// The reload hides the content until the server answers.
		await(() -> xlv.isShown());
		return leaves();
	}

	@Test
	public void thisMonthWithTotals() {
		// Every listed leave must fall in the current month, written as yyyy-MM.
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		int half = 0, full = 0;
		for (HolidayData l : leaves()) {
			assertTrue(l.date, l.date.startsWith(month));
			// Leaves whose getDays is the half-day label count as half days; all others count as
			// full days.
			if ("半天".equals(l.getDays())) half++;
			else full++;
		}
		assertTrue(full > 0 && half > 0);
		assertEquals("共请假半天：" + half + "次", ((TextView) a.findViewById(R.id.tv_half_leval)).getText().toString());
		assertEquals("请假全天：" + full + "天", ((TextView) a.findViewById(R.id.tv_full_leval)).getText().toString());
		ExpandTabView tabs = (ExpandTabView) a.findViewById(R.id.expandtabview);
		// Tab 1's title defaults to the current year, the first four characters of yyyy-MM.
		assertEquals(month.substring(0, 4), tabs.getTitle(1));
	}

	@Test
	public void eachFilterNarrows() {
		// Row 2 of the status tab leaves only leaves with status "2".
		List<HolidayData> pending = pick(3, 2);
		assertTrue(pending.size() > 0);
		for (HolidayData l : pending)
			assertEquals("2", l.status);
		// Row 0 of the child tab narrows the list to a single leave.
		List<HolidayData> child = pick(0, 0);
		assertEquals(1, child.size());
		assertEquals("张小明", child.get(0).nick);
		int m = Calendar.getInstance().get(Calendar.MONTH);
		// m is zero-based, so as a month number it names last month: in May, m is 4 and this gives
		// "yyyy-04". In January it uses February instead.
		String other = String.format("%d-%02d", Calendar.getInstance().get(Calendar.YEAR), m == 0 ? 2 : m);
		// Row 0 of the status tab clears the status filter; the child filter stays, which is why
		// every result must also belong to that child.
		pick(3, 0);
		// The month row is the target month number minus one: 4 gives row 3, and for January 2
		// gives row 1.
		for (HolidayData l : pick(2, m == 0 ? 1 : m - 1))
			assertTrue(l.date, l.date.startsWith(other) && "张小明".equals(l.nick));
	}

	@Test
	public void approveAPendingLeaveOnly() {
		// row is an adapter position, one above the index into leaves; this loop finds the first
		// leave whose status is not "1".
		int row = 1;
		while ("1".equals(leaves().get(row - 1).status))
			row++;
		String id = leaves().get(row - 1).id;
		xlv.getAdapter().getView(row, null, xlv).findViewById(R.id.tv_status).performClick();
		confirmDialog();
		awaitToast("确认成功");
		// Waits until the reloaded list shows that same leave, found by id, with status "1".
		await(() -> {
			for (HolidayData l : leaves())
				if (l.id.equals(id)) return "1".equals(l.status);
			return false;
		});
		// Clicking an approved row must not open a dialog, so the latest dialog must stay the same
		// object.
		Dialog last = ShadowDialog.getLatestDialog();
		for (int i = 1; i <= leaves().size(); i++)
			if ("1".equals(leaves().get(i - 1).status))
				xlv.getAdapter().getView(i, null, xlv).findViewById(R.id.tv_status).performClick();
		assertSame(last, ShadowDialog.getLatestDialog());
	}
}

/*
 * Checks the class photo album through the grid's adapter. Photos, headers and taps are found by
 * walking every cell, so the tests see header and filler cells the way the grid lays them out. One
 * test pages and opens a photo, one deletes in delete mode until the album is empty, and one
 * uploads a picked image that comes back under today's header.
 */
package com.fenvatix.kindergartenteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.data.PhotoData;
import com.fenvatix.kindergartenteacher.view.imagegallery.MoreImageActivity;
import com.fenvatix.kindergartenteacher.view.pulltorefresh.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The class album, its delete mode and the upload screen. */
public class AlbumTest extends ServerTest {

	private PhotoListActivity open() {
		loginTeacher();
		PhotoListActivity a = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
		// Waits for at least one photo cell, so each test starts from a loaded page.
		await(() -> photos(a).size() > 0);
		return a;
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.gridview);
	}

	/** The photos in the grid's cells, in order. */
	private static List<PhotoData> photos(Activity a) {
		List<PhotoData> list = new ArrayList<>();
		ListAdapter cells = grid(a).getAdapter();
		// Cells whose getItem is null, headers and fillers, are skipped, leaving photos in grid
		// order.
		for (int i = 0; i < cells.getCount(); i++)
			if (cells.getItem(i) != null)
				list.add((PhotoData) cells.getItem(i));
		return list;
	}

	/** The header texts, in order. */
	private static List<String> headers(Activity a) {
		List<String> list = new ArrayList<>();
		ListAdapter cells = grid(a).getAdapter();
		for (int i = 0; i < cells.getCount(); i++) {
			// Each cell is built fresh; cells without a header view give null and are skipped.
			TextView header = (TextView) cells.getView(i, null, grid(a)).findViewById(R.id.header);
			if (header != null)
				list.add(header.getText().toString());
		}
		return list;
	}

	/** Taps the grid cell that shows photo p. */
	private static void tap(Activity a, PhotoData p) {
		ListAdapter cells = grid(a).getAdapter();
		// Matches by identity, so the cell must hold the same object photos returned. It passes
		// the grid cell index as both position and id, leaving any turn to an adapter position to
		// the grid's click listener.
		for (int i = 0; i < cells.getCount(); i++)
			if (cells.getItem(i) == p)
				grid(a).performItemClick(cells.getView(i, null, grid(a)), i, i);
	}

	@Test
	public void albumGroupsByDatePagesOnPullUpAndOpensTheTappedPhoto() {
		PhotoListActivity a = open();
		LocalDate today = LocalDate.now();
		// The first page holds 20 photos across four dates.
		assertEquals(20, photos(a).size());
		assertEquals(List.of(today.toString(), today.minusDays(1).toString(), today.minusDays(3).toString(),
				today.minusDays(7).toString()), headers(a));

		PullToRefreshScrollView pull = (PullToRefreshScrollView) a.findViewById(R.id.pull_refresh_scrollview);
		ScrollView scroll = pull.getRefreshableView();
		// Scrolls far past the end; the scroll view stops at its bottom, where a pull for more can
		// start.
		scroll.scrollTo(0, 100000);
		// Drags 400 px upward from near the bottom edge.
		drag(pull, pull.getWidth() / 2f, pull.getHeight() - 10, 0, -400);
		// The second page brings the total to 26 and a fifth date header, 12 days back.
		await(() -> photos(a).size() == 26);
		assertEquals(today.minusDays(12).toString(), headers(a).get(4));

		// The first photo of the second date sits at adapter position 5: the viewer opens it there.
		PhotoData p = photos(a).get(5);
		tap(a, p);
		Intent shown = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), shown.getComponent().getClassName());
		// The viewer gets every image URL in datas and the start index in mCurPosition.
		assertEquals(5, shown.getIntExtra("mCurPosition", -1));
		assertEquals(p.image_url, shown.getStringArrayListExtra("datas").get(5));
	}

	@Test
	public void deletesSelectedPhotosUntilTheAlbumIsEmpty() {
		PhotoListActivity a = open();
		// The title's right button enters delete mode, where the bottom button deletes.
		a.findViewById(R.id.fh20_title_rightgroup).performClick();
		TextView button = (TextView) a.findViewById(R.id.collection_textview);
		assertEquals("删    除", button.getText().toString());
		button.performClick();
		// Deleting with nothing picked is refused with a toast.
		assertEquals("请至少选择一张图片啊亲~", ShadowToast.getTextOfLatestToast());

		// Photos at list index 0 and 7 are picked.
		PhotoData first = photos(a).get(0), other = photos(a).get(7);
		tap(a, first);
		tap(a, other);
		button.performClick();
		// Waits for the success toast and for the first photo to leave the grid.
		await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && !photos(a).contains(first));
		// Twenty still show after two were deleted, and neither deleted id is among them.
		assertEquals(20, photos(a).size());
		for (PhotoData p : photos(a))
			assertFalse(p.id.equals(first.id) || p.id.equals(other.id));
		// Delete mode is off again after a successful delete.
		assertFalse(PhotoListActivity.status);

		// Deleting every remaining photo leaves an empty album, not the deleted photos.
		while (!photos(a).isEmpty()) {
			// Delete mode ends after each delete, so each round enters it again and picks every
			// photo shown.
			a.findViewById(R.id.fh20_title_rightgroup).performClick();
			List<PhotoData> page = photos(a);
			for (PhotoData p : page)
				tap(a, p);
			button.performClick();
			// Waits until the round's first photo is gone before the next round.
			await(() -> !photos(a).contains(page.get(0)));
		}
		// The last reload finds no photos and says so by toast; the title's delete button is
		// hidden.
		assertEquals("暂无相片", ShadowToast.getTextOfLatestToast());
		assertFalse(a.findViewById(R.id.fh20_title_rightgroup).isShown());
		// A pull-down on the empty album ends its refresh: the header folds away.
		PullToRefreshScrollView pull = (PullToRefreshScrollView) a.findViewById(R.id.pull_refresh_scrollview);
		// Toast count before the pull, so the wait needs a new toast.
		int toasts = ShadowToast.shownToastCount();
		drag(pull, pull.getWidth() / 2f, 10, 0, 400);
		await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(0, pull.getChildAt(0).getLayoutParams().height);
	}

	@Test
	public void uploadsAPickedImageThatShowsUnderToday() throws Exception {
		PhotoListActivity a = open();
		// Outside delete mode this button opens the publish screen; its intent is kept to deliver
		// the result later.
		a.findViewById(R.id.collection_textview).performClick();
		Intent publishIntent = shadowOf(a).getNextStartedActivity();
		PublishFeedActivity p = Robolectric.buildActivity(PublishFeedActivity.class, publishIntent).setup().get();
		p.findViewById(R.id.fh20_title_rightgroup).performClick();
		// Publishing with no image picked is refused.
		assertEquals("请至少选择一张图片啊亲~", ShadowToast.getTextOfLatestToast());

		p.findViewById(R.id.publish_pick_textview).performClick();
		Intent pick = shadowOf(p).getNextStartedActivity();
		// Writes the bytes decoded from the Base64 text into a temp .png and returns its file URI
		// as the picker's result.
		File png = File.createTempFile("picked", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT));
		}
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		GridView picked = (GridView) p.findViewById(R.id.publish_gridview);
		// The pick adds one cell to the publish grid.
		assertEquals(1, picked.getAdapter().getCount());

		picked.performItemClick(picked.getAdapter().getView(0, null, picked), 0, 0);
		Intent preview = shadowOf(p).getNextStartedActivity();
		assertEquals(MoreImageActivity.class.getName(), preview.getComponent().getClassName());
		// The preview gets local file paths, and this one exists on disk.
		assertTrue(new File(preview.getStringArrayListExtra("datas").get(0)).isFile());

		p.findViewById(R.id.fh20_title_rightgroup).performClick();
		await(p::isFinishing);
		// Publishing finishes the screen with result code 128.
		assertEquals(128, shadowOf(p).getResultCode());
		// Hands that code to the album as the publish screen's result, after which the album
		// reloads.
		shadowOf(a).receiveResult(publishIntent, 128, null);
		// The upload comes first, with /upload/ in its URL, and the page still holds 20.
		await(() -> photos(a).size() == 20 && photos(a).get(0).image_url.contains("/upload/"));
		assertEquals(LocalDate.now().toString(), headers(a).get(0));
		// The upload joins today's group, so no header is added.
		assertEquals(4, headers(a).size());
	}
}

/*
 * Tests of the study tab's textbook grid. openStudyTab logs in, opens MainTabActivity straight on
 * tab 1 and waits until all four cells show their download marks. One test downloads a book and
 * checks the saved folder, its single file and the hidden marks. The other breaks a book's URL and
 * expects a failure toast, the mark kept and no folder.
 */
package com.fenvatix.kindergartenteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.fenvatix.kindergartenteacher.data.TextbookData;
import com.fenvatix.kindergartenteacher.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The study tab's textbook grid and package download. */
public class StudyTest extends ServerTest {

	private GridView openStudyTab() {
		loginTeacher();
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class,
				MainTabActivity.getMyIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.study_gridview);
		// Covers loaded: each cell then shows its download mark.
		await(() -> grid.getChildCount() == 4 && grid.getChildAt(3).findViewById(R.id.download_imageview).getVisibility() == View.VISIBLE);
		return grid;
	}

	private static boolean shows(View cell, int id) {
		return cell.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void downloadLandsInFilesAndHidesMark() {
		GridView grid = openStudyTab();
		TextbookData book = (TextbookData) grid.getAdapter().getItem(1);
		assertEquals("小班数学", book.name);
		View cell = grid.getChildAt(1);
		grid.performItemClick(cell, 1, 1);
		// The folder is the book name, an underscore and a version, and book 1 is expected at 1.2.
		String name = "小班数学_1.2";
		await(() -> FileUtil.checkFileStatus(grid.getContext(), name) && !shows(cell, R.id.tasks_view)
				&& !shows(cell, R.id.download_imageview));
		File[] saved = new File(grid.getContext().getFilesDir(), name).listFiles();
		assertEquals(1, saved.length);
		// The file is named after the URL's last path segment, so ".../pkg/a.zip" gives "a.zip".
		assertEquals(book.package_url.substring(book.package_url.lastIndexOf('/') + 1), saved[0].getName());
		assertTrue(saved[0].length() > 0);
	}

	@Test
	public void failedDownloadReportsFailure() {
		GridView grid = openStudyTab();
		TextbookData book = (TextbookData) grid.getAdapter().getItem(0);
		// The item is changed in place before the tap, so the download asks for a path the server
		// does not serve.
		book.package_url += ".missing";
		View cell = grid.getChildAt(0);
		grid.performItemClick(cell, 0, 0);
		await(() -> "《小班语言》下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shows(cell, R.id.tasks_view));
		assertTrue(shows(cell, R.id.download_imageview));
		// A failed download leaves no folder behind.
		assertFalse(FileUtil.checkFileStatus(grid.getContext(), "小班语言_1.0"));
	}
}

/*
 * Covers two separate parts: the image browser and FileCache. The browser test gets cover URLs
 * from the textbook list, opens MoreImageActivity on the second one, and follows the index label
 * through swipes, including the stop at the first image. It then saves the current image through
 * the long-press popup and checks that a recreate leaves one fragment. The cache test writes one
 * key past the cache's capacity and checks eviction order, the file count on disk, and that a
 * serialized copy keeps its key index.
 */
package com.fenvatix.kindergartenteacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.json.JsonArray;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.datacache.FileCache;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.view.imagegallery.MoreImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/** The image browser and the disk cache. */
public class ImageBrowserTest extends ServerTest {

	/** Drags across the middle of v by dx pixels and lets go. */
	private static void swipe(View v, int dx) {
		// Starts the drag at the view's centre and moves it horizontally only.
		drag(v, v.getWidth() / 2f, v.getHeight() / 2f, dx, 0);
	}

	@Test
	public void browserCountsSwipesAndSaves() {
		loginTeacher();
		ArrayList<String> urls = new ArrayList<>();
		// Reads the cover URLs straight from the server's JSON, in list order, so they match the
		// browser's pages.
		JsonArray books = JsonObject.parse(post(RequstManagerWraper.getTextbookList())).getJsonObject("data").getJsonArray("textbookList");
		for (int i = 0; i < books.size(); i++)
			urls.add(((JsonObject) books.get(i)).getString("cover_url"));
		Application app = RuntimeEnvironment.getApplication();
		// defaultShow is a zero-based position, so 1 opens the second image and the index label
		// reads "2".
		Intent intent = new Intent(app, MoreImageActivity.class).putStringArrayListExtra("datas", urls).putExtra("defaultShow", 1);
		ActivityController<MoreImageActivity> c = Robolectric.buildActivity(MoreImageActivity.class, intent).setup();
		MoreImageActivity a = c.get();
		TextView index = (TextView) a.findViewById(R.id.quanzi_browserimage_currindex);
		View album = a.findViewById(R.id.album_contentpage_gallery_view);
		assertEquals("/" + urls.size(), ((TextView) a.findViewById(R.id.quanzi_browserimage_totalnum)).getText().toString());
		assertEquals("2", index.getText().toString());
		// Swiping needs a laid-out width, since drag distances are fractions of it.
		await(() -> album.getWidth() > 0);
		// A leftward drag of half the width moves forward one image, from 2 to 3.
		swipe(album, -album.getWidth() / 2);
		assertEquals("3", index.getText().toString());
		// Two rightward drags go back from 3 to 2 and then to 1.
		swipe(album, album.getWidth() / 2);
		swipe(album, album.getWidth() / 2);
		assertEquals("1", index.getText().toString());
		swipe(album, album.getWidth() / 2);
		// At the first image a further rightward drag leaves the index at 1.
		assertEquals("1", index.getText().toString());
		// Long press, then save: the first image lands in the picture folder.
		album.performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.saveimg_button).performClick();
		await(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The saved file is named after the last path segment of the first URL.
		String name = urls.get(0).substring(urls.get(0).lastIndexOf('/') + 1);
		assertTrue(new File(app.getFilesDir(), "Kindergarten/picture/" + name).length() > 0);
		// Turning the phone rebuilds the screen with one gallery, not two stacked.
		assertEquals(1, c.recreate().get().getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void fileCacheEvictsOldestAndKeepsIndexThroughExternalizable() throws Exception {
		String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/filecache/";
		FileCache cache = new FileCache();
		cache.SetCachePath(dir);
		// Writes 201 keys, k0 to k200, one more than the 200 files the cache keeps, so the oldest
		// key k0 is evicted.
		for (int i = 0; i <= 200; i++)
			assertTrue(cache.Write("k" + i, new byte[] { (byte) i }));
		assertNull(cache.Read_ToBytes("k0"));
		// Cache files are named by the key's hashCode followed by "dtd", so the evicted file must
		// be gone from disk.
		assertFalse(new File(dir + "k0".hashCode() + "dtd").exists());
		assertEquals(200, new File(dir).list().length);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// Round-trips the cache through Java serialization; the copy must still find k200, so the
		// key index survives.
		out.writeObject(cache);
		out.close();
		FileCache restored = (FileCache) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertArrayEquals(new byte[] { (byte) 200 }, restored.Read_ToBytes("k200"));
		// Writing k1 again makes it the newest, so the next new key evicts k2.
		restored.Write("k1", new byte[] { 1 });
		restored.Write("k201", new byte[] { 2 });
		assertNull(restored.Read_ToBytes("k2"));
		assertArrayEquals(new byte[] { 1 }, restored.Read_ToBytes("k1"));
		// The extra write evicts one file, so the directory again holds exactly 200.
		assertEquals(200, new File(dir).list().length);
	}
}

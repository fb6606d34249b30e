package com.fenvatix.kindergartenteacher.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Files of the app: its own files folder, downloads into it and the check for a finished download.
 */
public class FileUtil {

	/**
	 * The app's own files folder, ending in "/".
	 */
	public static String getFilePath(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/";
	}

	/**
	 * Downloads url into folder on a background thread, named after the url's last segment. The
	 * handler gets what 1 with arg1 the percent done, then 2 with obj the saved file's absolute
	 * path, or 3 on failure. The file appears in folder only once it is complete.
	 */
	public static void download(final Context context, final String url, final String folder, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				File temp = null;
				try {
					String name = url.substring(url.lastIndexOf('/') + 1);
					// A local path (an image picked on the device) is copied.
					URLConnection conn = new URL(url.startsWith("/") ? "file://" + url : url).openConnection();
					long total = conn.getContentLength();
					temp = File.createTempFile("download", ".tmp", context.getCacheDir());
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(temp);
					byte[] buffer = new byte[8192];
					long done = 0;
					int last = -1;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						done += len;
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						if (percent != last) {
							last = percent;
							handler.sendMessage(handler.obtainMessage(1, percent, 0));
						}
					}
					out.close();
					in.close();
					File dir = new File(folder);
					dir.mkdirs();
					File file = new File(dir, name);
					if (!temp.renameTo(file))
						throw new Exception("rename failed");
					handler.sendMessage(handler.obtainMessage(2, file.getAbsolutePath()));
				} catch (Exception e) {
					MyLog.i("download", "download failed: " + url + " " + e);
					if (temp != null)
						temp.delete();
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	/**
	 * Whether name (a file or a folder with files in it) has been downloaded into the files
	 * folder.
	 */
	public static boolean checkFileStatus(Context context, String name) {
		File file = new File(getFilePath(context) + name);
		String[] children = file.list();
		return file.isFile() || (children != null && children.length > 0);
	}
}

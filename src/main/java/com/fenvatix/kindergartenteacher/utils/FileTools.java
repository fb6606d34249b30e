/*
 * A lazily created singleton that writes bytes, streams or compressed bitmaps to a path, creating
 * the parent folders first, and reads files back as bytes or as a decoded bitmap. Write methods
 * catch every exception and return false, and reading bytes returns null on failure. The private
 * open and close helpers are shared by all writers, and close ignores its own errors.
 */
package com.fenvatix.kindergartenteacher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole files by absolute path, for the disk cache (FileCache).
 */
public class FileTools {

	private static FileTools instance;

	public static synchronized FileTools GetInstance() {
		if (instance == null) {
			instance = new FileTools();
		}
		return instance;
	}

	public boolean writeFile(String filePath, byte[] data) {
		return writeFile(filePath, new ByteArrayInputStream(data));
	}

	public boolean writeFile(String filePath, Bitmap bitmap, int quality) {
		OutputStream out = null;
		try {
			out = open(filePath);
			// PNG is chosen when the bitmap has alpha, so transparency survives; Android ignores
			// quality for PNG and applies it to JPEG.
			return bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
		} catch (Exception e) {
			return false;
		} finally {
			close(out);
		}
	}

	public boolean writeFile(String filePath, InputStream stream) {
		OutputStream out = null;
		try {
			out = open(filePath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = stream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			close(out);
		}
	}

	/** null when the file cannot be read */
	public byte[] readFileTobyteArray(String filePath) {
		File file = new File(filePath);
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			// The array is sized from the length at this moment. If the file turns out shorter,
			// readFully throws and the method returns null.
			byte[] data = new byte[(int) file.length()];
			in.readFully(data);
			return data;
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Decodes the file. A thumbnail (unless the original is needed) is sampled down by powers of
	 * two while it stays at least widthWish by heightWish.
	 */
	public static Bitmap readFileToBitmap(String filePath, boolean thumbnail, int widthWish, int heightWish, boolean needOriginal) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (thumbnail && !needOriginal && widthWish > 0 && heightWish > 0) {
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int sample = 1;
			// Doubles while the next halving still meets both sizes. For a 2000x1500 image and a
			// 300x300 wish: 1000x750 fits, 500x375 fits, 250x187 does not, so the sample is 4.
			while (options.outWidth / (sample * 2) >= widthWish && options.outHeight / (sample * 2) >= heightWish) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(filePath, options);
	}

	public boolean removeFile(String filePath) {
		return new File(filePath).delete();
	}

	/** Deletes the files in the folder. */
	public void removeFiles(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		// listFiles is null when the path is not a folder. Only direct children are deleted, and
		// File.delete fails on folders that still hold files.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	private OutputStream open(String filePath) throws Exception {
		File file = new File(filePath);
		// A bare file name has no parent, so no folders are made.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		return new FileOutputStream(file);
	}

	private void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (Exception e) {
		}
	}
}

/*
 * Bitmap shaping: plain scaling, a centred crop to the target aspect ratio followed by scaling,
 * and a centred circular crop drawn through an alpha mask.
 */
package com.fenvatix.kindergartenteacher.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 图片处理
 */
public class BitmapUtil {

	/**
	 * 缩放到指定宽高
	 */
	public static Bitmap zoom(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 居中裁成指定宽高比后缩放到指定宽高（不变形）
	 */
	public static Bitmap fixImage(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int cropW = w;
		// Tries the full width first and falls back to the full height. For a 400x300 source and a
		// 100x100 target, cropH 400 exceeds 300, so the crop is 300x300 taken from x=50, y=0.
		int cropH = w * height / width;
		if (cropH > h) {
			cropH = h;
			cropW = h * width / height;
		}
		Bitmap crop = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
		return zoom(crop, width, height);
	}

	/**
	 * 居中裁成圆形，边长为宽高中较小的
	 */
	public static Bitmap createRoundImage(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the source only where the circle was painted, so the corners of the
		// ARGB_8888 output stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return out;
	}
}

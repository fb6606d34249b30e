package com.fenvatix.kindergartenteacher.view.albumImage;

import android.graphics.Bitmap;

/**
 * Bitmaps by position for AlbumView. A bitmap that is not ready yet may come back as a placeholder;
 * the adapter then calls bitmapCallBack(position) once it has the real one.
 */
public abstract class RRBitmapAdapter {

	/** Where the adapter finds its images. */
	public interface DatasListener {
		String getUrl(int position);

		int getDataCount();

		String getDefault(int position);
	}

	public interface OnDataSetChangeListener {
		void onDataSetChange();
	}

	public interface OnBitmapCallBackListener {
		void bitmapCallBack(int position);
	}

	public abstract Bitmap getBitmap(int position);

	public abstract int getCount();

	/** Whether more images follow the last one (to be loaded later). */
	public abstract boolean hasNext(int position);

	public abstract void setDatasetChangeListener(OnDataSetChangeListener dataSetChangeListener);

	public abstract void setOnBitmapCallBackListener(OnBitmapCallBackListener bitmapCallBackListener);
}

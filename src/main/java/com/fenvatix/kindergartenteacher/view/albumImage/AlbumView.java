/*
 * Keeps the adapter's bitmaps for the current position and the one on either side, and draws them
 * shifted by the finger's horizontal drag. The GestureDetector updates offset and records a fling.
 * On release, onTouchEvent picks the neighbour, resets offset, calls setPosition to refill the
 * three-bitmap window and then notifies the listeners. Once setAdapter registers this view, the
 * adapter calls bitmapCallBack when an image arrives and onDataSetChange when its data changes. A
 * reload that returns the same bitmap marks that position failed until the adapter or its data
 * changes.
 */
package com.fenvatix.kindergartenteacher.view.albumImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the adapter's bitmap for one position, fitted to the view. A horizontal drag shows the
 * neighbour beside it; released past a quarter of the width, or flung, it moves to that
 * neighbour. A long press goes to the view's OnLongClickListener.
 */
public class AlbumView extends View implements RRBitmapAdapter.OnBitmapCallBackListener,
		RRBitmapAdapter.OnDataSetChangeListener {

	public interface RenRenViewActionListener {
		void refreshShowing();

		void positionChanged(int currentPosition);

		void singleTouch();
	}

	public interface ScrollEndListener {
		void scrollEnd();
	}

	private RRBitmapAdapter adapter;
	private int position;
	/** Bitmaps of the shown position and its neighbours, asked of the adapter once each. */
	private SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
	/**
	 * Positions whose reload returned the unchanged placeholder; bitmapCallBack ignores them until
	 * setAdapter or onDataSetChange clears the array.
	 */
	private SparseBooleanArray failed = new SparseBooleanArray();
	/**
	 * Horizontal drag in pixels; negative when dragged left, which reveals the next image.
	 */
	private float offset;
	/**
	 * 1 for the next image, -1 for the previous one, 0 for none; reset on every ACTION_DOWN.
	 */
	private int flingDirection;
	private ScrollEndListener scrollEndListener;
	private RenRenViewActionListener actionListener;
	private GestureDetector detector;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private RectF dst = new RectF();

	public AlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so offset goes negative.
				offset -= distanceX;
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only mostly horizontal flings count; a leftward fling has negative velocity and
				// so means the next image.
				if (Math.abs(velocityX) > Math.abs(velocityY))
					flingDirection = velocityX < 0 ? 1 : -1;
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (actionListener != null)
					actionListener.singleTouch();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	public void setAdapter(RRBitmapAdapter adapter, int position) {
		this.adapter = adapter;
		adapter.setOnBitmapCallBackListener(this);
		adapter.setDatasetChangeListener(this);
		bitmaps.clear();
		failed.clear();
		setPosition(position);
	}

	public void setScrollEndListener(ScrollEndListener listener) {
		this.scrollEndListener = listener;
	}

	public void setOnPositionChangeListener(RenRenViewActionListener listener) {
		this.actionListener = listener;
	}

	private void setPosition(int position) {
		this.position = position;
		// Only positions from position-1 to position+1 that lie within 0..count-1 are kept, and
		// other bitmaps leave the map. A kept bitmap that is not recycled is reused; otherwise the
		// adapter is asked again.
		SparseArray<Bitmap> kept = new SparseArray<Bitmap>();
		for (int i = position - 1; i <= position + 1; i++) {
			if (i >= 0 && i < adapter.getCount()) {
				Bitmap b = bitmaps.get(i);
				kept.put(i, b != null && !b.isRecycled() ? b : adapter.getBitmap(i));
			}
		}
		bitmaps = kept;
		invalidate();
	}

	@Override
	public void bitmapCallBack(int position) {
		if (adapter != null && Math.abs(position - this.position) <= 1 && !failed.get(position)) {
			Bitmap old = bitmaps.get(position);
			Bitmap b = adapter.getBitmap(position);
			// Still the placeholder: the load failed, and the callback of the retry that this
			// call started is not waited for, so a failing image is not asked for in a loop.
			if (b == old)
				failed.put(position, true);
			bitmaps.put(position, b);
			invalidate();
		}
	}

	@Override
	public void onDataSetChange() {
		bitmaps.clear();
		failed.clear();
		// Clamps the old position to the new count: position 5 with 3 items becomes 2, and an
		// empty adapter gives 0 with no bitmaps.
		setPosition(Math.min(position, Math.max(adapter.getCount() - 1, 0)));
		if (actionListener != null)
			actionListener.refreshShowing();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null)
			return super.onTouchEvent(event);
		detector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			flingDirection = 0;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int direction = flingDirection;
			// A drag past a quarter of the width overrides any fling: on a 400px view, an offset
			// of -120 passes 100 and moves to the next image.
			if (Math.abs(offset) > getWidth() / 4f)
				direction = offset < 0 ? 1 : -1;
			int target = position + direction;
			offset = 0;
			// At either end the target falls outside the range and the view stays put, while
			// offset is still cleared.
			if (direction != 0 && target >= 0 && target < adapter.getCount()) {
				setPosition(target);
				if (actionListener != null)
					actionListener.positionChanged(target);
			}
			invalidate();
			// scrollEnd fires on every release or cancel, whether or not the position changed.
			if (scrollEndListener != null)
				scrollEndListener.scrollEnd();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null)
			return;
		drawBitmap(canvas, bitmaps.get(position), offset);
		// The neighbour is drawn one full width away from the current image, so the two move
		// together.
		if (offset < 0)
			drawBitmap(canvas, bitmaps.get(position + 1), offset + getWidth());
		else if (offset > 0)
			drawBitmap(canvas, bitmaps.get(position - 1), offset - getWidth());
	}

	private void drawBitmap(Canvas canvas, Bitmap b, float left) {
		if (b == null || b.isRecycled() || b.getWidth() == 0 || b.getHeight() == 0)
			return;
		// The smaller scale fits the whole image: 800x600 in a 400x400 view scales by 0.5 to
		// 400x300, 50px from the top.
		float scale = Math.min((float) getWidth() / b.getWidth(), (float) getHeight() / b.getHeight());
		float w = b.getWidth() * scale;
		float h = b.getHeight() * scale;
		dst.set(left + (getWidth() - w) / 2, (getHeight() - h) / 2, left + (getWidth() + w) / 2, (getHeight() + h) / 2);
		canvas.drawBitmap(b, null, dst, paint);
	}
}

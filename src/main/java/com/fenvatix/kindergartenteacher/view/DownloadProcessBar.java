/*
 * Draws a translucent dark disc, a faint full ring inside it, a green arc for the clamped percent
 * starting at the top, and the percent text centred in the disc.
 */
package com.fenvatix.kindergartenteacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress over a cover: a dark disc with a ring that fills clockwise and the percent in
 * its middle.
 */
public class DownloadProcessBar extends View {
	private int progress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public DownloadProcessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** percent 0..100 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is 80% of half the shorter side: a 100x100 view gives radius 40 and a ring
		// width of about 6.7.
		float radius = Math.min(cx, cy) * 0.8f;
		float ring = radius / 6;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ring);
		paint.setColor(0x66ffffff);
		// A stroke is centred on its path, so radius - ring keeps the whole ring inside the disc.
		canvas.drawCircle(cx, cy, radius - ring, paint);
		paint.setColor(0xff4cd964);
		oval.set(cx - radius + ring, cy - radius + ring, cx + radius - ring, cy + radius - ring);
		// -90 degrees is twelve o'clock, and each percent adds 3.6 degrees: 25% sweeps 90 degrees
		// clockwise.
		canvas.drawArc(oval, -90, progress * 360 / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffffffff);
		paint.setTextSize(radius / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// and centres the glyphs on cy.
		canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}

/*
 * A ViewPager that sizes itself to its tallest page. It measures once the normal way, measures
 * each child with unbounded height, then measures again at the largest height found, set as exact.
 */
package com.fenvatix.kindergartenteacher.calender;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 月历翻页控件，高度取当前月表格的高度
 */
public class MyCalenderViewPager extends ViewPager {

	public MyCalenderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 第一次测量时才生成页面，所以先测量一次，再按最高的一页定高
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// With no children, or only zero-height ones, the first measurement stands, for example
		// before the adapter has added any page.
		if (height > 0) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}
}

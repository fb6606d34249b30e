/*
 * Row of equal-width text tabs, one per ViewPager page, each titled by the pager adapter. The
 * indicator becomes the pager's page-change listener, colors the selected tab and forwards
 * onPageSelected to the listener given through setOnPageChangeListener. setViewPager needs the
 * pager's adapter to be set already.
 */
package com.fenvatix.kindergartenteacher.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 把 ViewPager 各页的标题排成一行标签，点击标签翻页，翻页时标签跟着选中
 */
public class WorksTabPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public WorksTabPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already on the pager. Other code that needs page changes must
		// register through setOnPageChangeListener.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void notifyDataSetChanged() {
		// Rebuilds every tab, so call it after the adapter's page count or titles change.
		removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setText(adapter.getPageTitle(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Zero width with weight 1 splits the row evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentItem(mViewPager.getCurrentItem());
	}

	private void setCurrentItem(int item) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			// Only the tab at item gets the highlight color; an item out of range leaves every tab
			// grey.
			tab.setTextColor(i == item ? 0xffff8a65 : Color.GRAY);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		// The forwarding listener must be set before any page is selected.
		mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

/*
 * A row of equal-width text tabs above a frame that holds one panel per tab, all hidden at first.
 * Clicking a tab first closes the open panel through onPressBack, then opens its own panel unless
 * that panel was the one just closed, so clicks leave at most one panel showing. Panels that
 * implement ViewBaseAction get showMenu when opened and hideMenu when closed. mSelected holds the
 * open tab or -1, and setValue must run before getTitle or setTitle.
 */
package com.fenvatix.kindergartenteacher.view.fliter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.R;

import java.util.ArrayList;

/**
 * 功能：一排标签按钮，点击一个在其下方展开对应的面板，再点一次或 onPressBack() 收起
 */
public class ExpandTabView extends LinearLayout {
	private LinearLayout mTabLayout;
	private FrameLayout mPanelLayout;
	private ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private ArrayList<View> mPanels = new ArrayList<View>();
	private int mSelected = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTabLayout = new LinearLayout(context);
		// The tab row has a fixed height of 44dp, converted with the screen density.
		addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * getResources().getDisplayMetrics().density)));
		mPanelLayout = new FrameLayout(context);
		// The frame stays gone until a tab opens, so it takes no space.
		mPanelLayout.setVisibility(View.GONE);
		addView(mPanelLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * One tab per title; panels.get(i) opens under tab i.
	 */
	public void setValue(ArrayList<String> titles, ArrayList<View> panels) {
		mTabLayout.removeAllViews();
		mPanelLayout.removeAllViews();
		mTabs.clear();
		// The list is kept by reference, and it needs at least titles.size() panels.
		mPanels = panels;
		mSelected = -1;
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setText(titles.get(i));
			tab.setBackgroundResource(R.drawable.choose_eara_item_selector);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// open is computed before onPressBack resets mSelected. With tab 1 open,
					// clicking tab 1 only closes it, while clicking tab 2 closes 1 and opens 2.
					boolean open = mSelected != position;
					onPressBack();
					if (open) {
						show(position);
					}
				}
			});
			// Zero width with weight 1 gives every tab an equal share of the row.
			mTabLayout.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			mTabs.add(tab);
			panels.get(i).setVisibility(View.GONE);
			// Every panel is added to the frame hidden; a panel that already has a parent makes
			// addView throw IllegalStateException.
			mPanelLayout.addView(panels.get(i));
		}
	}

	private void show(int position) {
		mSelected = position;
		mTabs.get(position).setSelected(true);
		View panel = mPanels.get(position);
		panel.setVisibility(View.VISIBLE);
		mPanelLayout.setVisibility(View.VISIBLE);
		if (panel instanceof ViewBaseAction) {
			((ViewBaseAction) panel).showMenu();
		}
	}

	/**
	 * 收起展开的面板，返回是否有面板被收起
	 */
	public boolean onPressBack() {
		// Returns false when nothing is open, so the caller knows the back press closed nothing.
		if (mSelected < 0) {
			return false;
		}
		View panel = mPanels.get(mSelected);
		panel.setVisibility(View.GONE);
		mPanelLayout.setVisibility(View.GONE);
		mTabs.get(mSelected).setSelected(false);
		if (panel instanceof ViewBaseAction) {
			((ViewBaseAction) panel).hideMenu();
		}
		mSelected = -1;
		return true;
	}

	public String getTitle(int position) {
		return mTabs.get(position).getText().toString();
	}

	public void setTitle(String title, int position) {
		mTabs.get(position).setText(title);
	}
}

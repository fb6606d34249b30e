/*
 * Runs the three bottom tabs, calendar, study and class, indexed 0 to 2 in that view order. A
 * click highlights its tab first and then reports the index to the optional listener. The unread
 * dot is refreshed from the saved preference on every resume and whenever showHideUnread is
 * called.
 */
package com.fenvatix.kindergartenteacher.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.set.Setting;

/**
 * 主界面底部的三个标签：日历、学习、班级
 */
public class TabFragment extends Fragment {
	private TextView[] tabs;
	private View unread_view;
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void click(int index);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab, container, false);
		tabs = new TextView[] { (TextView) view.findViewById(R.id.tab_calendar_textview),
				(TextView) view.findViewById(R.id.tab_study_textview),
				(TextView) view.findViewById(R.id.tab_class_textview) };
		unread_view = view.findViewById(R.id.tab_unread_view);
		// index is copied into a final local so each anonymous listener keeps its own tab number;
		// the loop variable i cannot be captured.
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setViewState(index);
					// The listener is optional; without one a click only changes the highlight.
					if (listener != null) {
						listener.click(index);
					}
				}
			});
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从消息界面回来时红点跟着更新
		showHideUnread();
	}

	/**
	 * 标出选中的标签
	 */
	public void setViewState(int index) {
		// Clears every other tab in the same pass, so an index from 0 to 2 leaves exactly one tab
		// selected, and an index outside that range leaves none selected.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			tabs[i].setTextColor(i == index ? 0xffff8a65 : Color.GRAY);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 有未读消息时班级标签上显示红点
	 */
	public void showHideUnread() {
		// Reads the flag anew on each call, so the dot follows any change made elsewhere once
		// onResume or a caller runs this.
		unread_view.setVisibility(Setting.getPreferences().hasUnreadMessage() ? View.VISIBLE : View.GONE);
	}
}

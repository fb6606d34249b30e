/*
 * Supplies the seven weekday headers over the month grid, Sunday first, as one new centred
 * TextView per cell; convertView is never reused.
 */
package com.fenvatix.kindergartenteacher.calender;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.base.MyBaseAdapter;

import java.util.Arrays;

/**
 * 日历上方的星期标题，周日开头
 */
public class CalenderWeekGridViewAdapter extends MyBaseAdapter<String> {

	public CalenderWeekGridViewAdapter(Context context) {
		// Index 0 is Sunday (日) and index 6 is Saturday (六), and getView relies on this order to
		// colour the weekend columns.
		super(context, Arrays.asList("日", "一", "二", "三", "四", "五", "六"));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 10, 0, 10);
		textView.setText(list.get(position));
		// 周末两列与日期格同色
		textView.setTextColor(position == 0 || position == 6 ? 0xffffbea6 : Color.GRAY);
		return textView;
	}
}

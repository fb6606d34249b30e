/*
 * Builds the 42 dates once, in the constructor, and colors each cell at bind time. Each date is
 * compared with the month shown and with the selected Calendar. That Calendar is held by
 * reference, so changing it and redrawing moves the highlight.
 */
package com.fenvatix.kindergartenteacher.calender;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.MyBaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 一个月的 42 个日期，从该月 1 号所在周的周日开始。月外日期灰掉，周末两列与选中日期另外着色。
 */
public class CalendarGridViewAdapter extends MyBaseAdapter<Date> {
	private int thisMonth;// 本月
	private Calendar calSelected;// 选中的日期

	public CalendarGridViewAdapter(Context context, Calendar month, Calendar selected, int position) {
		super(context, new ArrayList<Date>());
		this.calSelected = selected;
		thisMonth = month.get(Calendar.MONTH);
		Calendar cal = Calendar.getInstance();
		cal.setTime(month.getTime());
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// Steps back to the Sunday on or before the 1st. DAY_OF_WEEK runs from Sunday = 1 to
		// Saturday = 7, so if the 1st is a Wednesday (4) the start moves 1 - 4 = -3 days.
		cal.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
		// Six weeks always cover a month: at most six cells come before the 1st, and 6 + 31 = 37,
		// which is no more than 42.
		for (int i = 0; i < 42; i++) {
			list.add(cal.getTime());
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calendar_item, parent, false);
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(list.get(position));
		View item_layout = convertView.findViewById(R.id.item_layout);
		TextView item_day = (TextView) convertView.findViewById(R.id.item_day);
		item_day.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
		// Reset on every bind, so a recycled cell loses an old selection background.
		item_layout.setBackgroundResource(R.drawable.ffffff_oval);
		// Cells outside the month are greyed even when they hold the selected date, because this
		// check comes first.
		if (cal.get(Calendar.MONTH) != thisMonth) {
			item_day.setTextColor(0xffdddddd);// 不是本月
		} else if (cal.get(Calendar.YEAR) == calSelected.get(Calendar.YEAR)
				&& cal.get(Calendar.DAY_OF_YEAR) == calSelected.get(Calendar.DAY_OF_YEAR)) {
			item_layout.setBackgroundResource(R.drawable.ffbea6_oval);
			item_day.setTextColor(Color.WHITE);
		} else if (position % 7 == 0 || (position + 1) % 7 == 0) {
			item_day.setTextColor(0xffffbea6);// 周末
		} else {
			item_day.setTextColor(Color.GRAY);
		}
		return convertView;
	}
}

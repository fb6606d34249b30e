/*
 * Binds schedule entries to the rows of a vertical timeline list. getView reuses or inflates a
 * row, then fills in the time range, an optional name and the content. It picks which timeline
 * marks and connecting lines show from the row's position in the list, and colours the content
 * bubble from the entry's type. Every visibility, background and colour is set in both branches,
 * so a recycled row never keeps the look of the entry it showed before.
 */
package com.fenvatix.kindergartenteacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.MyBaseAdapter;
import com.fenvatix.kindergartenteacher.base.ViewHolder;
import com.fenvatix.kindergartenteacher.data.ScheduleData;

import java.util.List;

public class ScheduleFragmentAdapter extends MyBaseAdapter<ScheduleData> {

	public ScheduleFragmentAdapter(Context context, List<ScheduleData> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_calender_event_item_layout, null);
		}
		ScheduleData bean = list.get(position);
		TextView time_textview = ViewHolder.get(convertView, R.id.time_textview);
		// Start and end times are joined with a hyphen, so "08:00" and "09:00" show as
		// "08:00-09:00".
		time_textview.setText(bean.start_time + "-" + bean.end_time);
		TextView name_textview = ViewHolder.get(convertView, R.id.name_textview);
		// An empty or null uname hides the name line completely rather than leaving a blank gap in
		// the row.
		if (TextUtils.isEmpty(bean.uname)) {
			name_textview.setVisibility(View.GONE);
		} else {
			name_textview.setVisibility(View.VISIBLE);
			name_textview.setText(bean.uname);
		}
		TextView content_textview = ViewHolder.get(convertView, R.id.content_textview);
		content_textview.setText(bean.content);
		View mark_top_view = ViewHolder.get(convertView, R.id.mark_top_view);
		View mark_bottom_view = ViewHolder.get(convertView, R.id.mark_bottom_view);
		View shuxian_view = ViewHolder.get(convertView, R.id.shuxian_view);
		View shuxian2_view = ViewHolder.get(convertView, R.id.shuxian2_view);
		// Marks depend on position. With three entries, row 0 hides only the top mark, row 2 shows
		// only the top mark and hides both line views, and row 1 shows all four. A list with a
		// single entry hides all four.
		if (list.size() > 1) {
			if (position == 0) {
				mark_top_view.setVisibility(View.GONE);
				mark_bottom_view.setVisibility(View.VISIBLE);
				shuxian_view.setVisibility(View.VISIBLE);
				shuxian2_view.setVisibility(View.VISIBLE);
			} else if (position == list.size() - 1) {
				mark_top_view.setVisibility(View.VISIBLE);
				mark_bottom_view.setVisibility(View.GONE);
				shuxian_view.setVisibility(View.GONE);
				shuxian2_view.setVisibility(View.GONE);
			} else {
				mark_top_view.setVisibility(View.VISIBLE);
				mark_bottom_view.setVisibility(View.VISIBLE);
				shuxian_view.setVisibility(View.VISIBLE);
				shuxian2_view.setVisibility(View.VISIBLE);
			}
		} else {
			mark_top_view.setVisibility(View.GONE);
			mark_bottom_view.setVisibility(View.GONE);
			shuxian_view.setVisibility(View.GONE);
			shuxian2_view.setVisibility(View.GONE);
		}
		View messgae_left_view = ViewHolder.get(convertView, R.id.messgae_left_view);
		// Types "1" and "3" get the white bubble with tab-coloured text, and any other value gets
		// the yellow bubble with white text. equals is called on the type itself, so every entry
		// needs a non-null type.
		if (bean.type.equals("1") || bean.type.equals("3")) {
			messgae_left_view.setBackgroundResource(R.mipmap.message_left_white);
			content_textview.setBackgroundResource(R.drawable.bg_ffffff_round_4);
			content_textview.setTextColor(context.getResources().getColor(R.color.tabs_text_color));
		} else {
			messgae_left_view.setBackgroundResource(R.mipmap.message_left_yellow);
			content_textview.setBackgroundResource(R.drawable.bg_ffad91_round_4);
			content_textview.setTextColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}
}

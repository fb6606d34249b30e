/*
 * Binds each ScheduleData item to a timeline row: the time span, the content text, connector marks
 * chosen by the row's place in the list, and a colour scheme chosen by the item's type. Rows are
 * recycled, so every branch sets all four connector views and both styles, and nothing carries
 * over from a previous item.
 */
package com.fenvatix.kindergartenteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.MyBaseAdapter;
import com.fenvatix.kindergartenteacher.base.ViewHolder;
import com.fenvatix.kindergartenteacher.data.ScheduleData;

import java.util.List;

public class CalenderFragmentAdapter extends MyBaseAdapter<ScheduleData> {

    public CalenderFragmentAdapter(Context context, List<ScheduleData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with a null parent means the root's layout_* attributes in the item layout are
        // ignored. A recycled view skips inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_calender_event_item_layout, null);
        }
        ScheduleData data = list.get(position);
        TextView time_textview = ViewHolder.get(convertView,R.id.time_textview);
        // The span is start and end joined by a hyphen; for example "08:00" and "09:00" become
        // "08:00-09:00".
        time_textview.setText(data.start_time+"-"+data.end_time);
        TextView content_textview = ViewHolder.get(convertView,R.id.content_textview);
        content_textview.setText(data.content);
        View mark_top_view = ViewHolder.get(convertView,R.id.mark_top_view);
        View mark_bottom_view = ViewHolder.get(convertView,R.id.mark_bottom_view);
        View shuxian_view = ViewHolder.get(convertView,R.id.shuxian_view);
        View shuxian2_view = ViewHolder.get(convertView,R.id.shuxian2_view);
        // Connector marks follow position. With three items, row 0 hides only the top mark, row 2
        // shows only the top mark, and row 1 shows all four views.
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

        View messgae_left_view = ViewHolder.get(convertView,R.id.messgae_left_view);
        // type must be non-null because equals is called on it. "1" gets the white arrow and a
        // white rounded background with the tab text colour; any other value gets the yellow style
        // with white text.
        if (data.type.equals("1")) {
            //白色
            messgae_left_view.setBackgroundResource(R.mipmap.message_left_white);
            content_textview.setBackgroundResource(R.drawable.bg_ffffff_round_4);
            content_textview.setTextColor(context.getResources().getColor(R.color.tabs_text_color));
        } else {
            //黄色
            messgae_left_view.setBackgroundResource(R.mipmap.message_left_yellow);
            content_textview.setBackgroundResource(R.drawable.bg_ffad91_round_4);
            content_textview.setTextColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}

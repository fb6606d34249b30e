/*
 * Binds each EventData item to a row showing its effective date, time span, repeat cycle, repeat
 * count and content. Its status decides whether the row shows a cancel action or a closed label.
 * Only status "1" gets a clickable cancel view, which calls back into the owning
 * EventManagerActivity with the row position.
 */
package com.fenvatix.kindergartenteacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.EventManagerActivity;
import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.MyBaseAdapter;
import com.fenvatix.kindergartenteacher.base.ViewHolder;
import com.fenvatix.kindergartenteacher.data.EventData;

import java.util.List;

public class EventActivityAdapter extends MyBaseAdapter<EventData> {

    /**
     * The owning screen, held so that cancel taps can be passed to it by row position.
     */
    private EventManagerActivity activity;

    public EventActivityAdapter(Context context, List<EventData> list, EventManagerActivity activity) {
        super(context, list);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_event_item, null);
        }

        View tasks_view = ViewHolder.get(convertView,R.id.tasks_view);
        EventData item = list.get(position);
        TextView start_date_textview = ViewHolder.get(convertView,R.id.start_date_textview);
        start_date_textview.setText(item.effective_date);
        TextView time_split_textview = ViewHolder.get(convertView,R.id.time_split_textview);
        time_split_textview.setText(item.start_time+"-"+item.end_time);

        TextView repetition_textview = ViewHolder.get(convertView,R.id.repetition_textview);
        repetition_textview.setText(item.repeat_cycle);
        TextView repetition_num_textview = ViewHolder.get(convertView,R.id.repetition_num_textview);
        // The count is followed by the character 次, so 3 becomes "3次".
        repetition_num_textview.setText(item.repeat_num+"次");

        TextView content_textview = ViewHolder.get(convertView,R.id.content_textview);
        content_textview.setText(item.content);

        final TextView close_status_textview = ViewHolder.get(convertView,R.id.close_status_textview);
        final TextView cancel_status_textview = ViewHolder.get(convertView,R.id.cancel_status_textview);

        // TextUtils.equals accepts a null status, which falls into the else branch and shows the
        // closed label.
        if (TextUtils.equals(item.status, "1")) {
            cancel_status_textview.setVisibility(View.VISIBLE);
            // The listener is rebound on every bind, so a recycled row reports its current
            // position. When a row leaves this branch, the cancel view is hidden and its old
            // listener cannot be tapped.
            cancel_status_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showCnacelDialog(position);
                }
            });
            close_status_textview.setVisibility(View.GONE);
        } else {
            cancel_status_textview.setVisibility(View.GONE);
            close_status_textview.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}

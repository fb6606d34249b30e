/*
 * Binds each NoticeData to a row with its time and content, plus a receipt icon whose image and
 * visibility come from the item's receipt flags.
 */
package com.fenvatix.kindergartenteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.MyBaseAdapter;
import com.fenvatix.kindergartenteacher.base.ViewHolder;
import com.fenvatix.kindergartenteacher.data.NoticeData;

import java.util.List;

public class NoticeAdapter extends MyBaseAdapter<NoticeData> {

    public NoticeAdapter(Context context, List<NoticeData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notify, null);
        }
        NoticeData data = list.get(position);
        ViewHolder.setTextView(convertView, R.id.tv_time, data.create_time);
        ViewHolder.setTextView(convertView, R.id.tv_content, data.content);
        ImageView ivCallback = ViewHolder.get(convertView, R.id.iv_callback);
        // isReceipted picks the icon image. dontReceipt then hides the icon with INVISIBLE rather
        // than GONE, so the row still keeps the icon's space.
        ivCallback.setImageResource(data.isReceipted() ? R.mipmap.icon_callback : R.mipmap.icon_uncallback);
        ivCallback.setVisibility(data.dontReceipt() ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

}

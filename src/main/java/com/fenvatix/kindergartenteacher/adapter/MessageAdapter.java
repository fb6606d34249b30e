/*
 * Binds each MessageData to a row with its title, content and creation time. Tapping anywhere on
 * the row opens the destination given by the item's action string through ParserActivityAction.
 */
package com.fenvatix.kindergartenteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.MyBaseAdapter;
import com.fenvatix.kindergartenteacher.base.ViewHolder;
import com.fenvatix.kindergartenteacher.base.set.ParserActivityAction;
import com.fenvatix.kindergartenteacher.data.MessageData;

import java.util.List;

public class MessageAdapter extends MyBaseAdapter<MessageData> {

    public MessageAdapter(Context context, List<MessageData> list) {
        super(context, list);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_message, null);
        }
        final MessageData data = list.get(position);
        ViewHolder.setTextView(convertView, R.id.tv_title, data.title);
        ViewHolder.setTextView(convertView, R.id.tv_content, data.content);
        ViewHolder.setTextView(convertView, R.id.tv_date, data.create_time);

        // A new listener is attached on every bind, so a recycled row opens its current item's
        // action, not the one it was first bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParserActivityAction.gotoHrefLinkAction(context, data.action);
            }
        });
        return convertView;
    }
}

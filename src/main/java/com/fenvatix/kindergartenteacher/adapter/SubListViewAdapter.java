/*
 * Shows the name of each AreaData in the platform's one-line list row; RootListViewAdapter builds
 * on this class.
 */
package com.fenvatix.kindergartenteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.base.MyBaseAdapter;
import com.fenvatix.kindergartenteacher.data.AreaData;

import java.util.List;

/**
 * Child rows (cities) of SublistDialog.
 */
public class SubListViewAdapter extends MyBaseAdapter<AreaData> {

	public SubListViewAdapter(Context context, List<AreaData> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of this platform layout is the TextView itself, which is why convertView is
			// cast directly below.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).name);
		return convertView;
	}
}

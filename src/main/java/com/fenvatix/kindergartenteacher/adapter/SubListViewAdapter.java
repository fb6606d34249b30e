package com.fenvatix.kindergartenteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.data.AreaData;

import java.util.List;

/**
 * Child rows (cities) of SublistDialog.
 */
public class SubListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	protected List<AreaData> items;

	public SubListViewAdapter(Context context, List<AreaData> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public AreaData getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(items.get(position).name);
		return convertView;
	}
}

package com.fenvatix.kindergartenteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.data.AreaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Root rows (provinces) of SublistDialog; the picked row is highlighted.
 */
public class RootListViewAdapter extends SubListViewAdapter {
	private int selectedPosition = -1;

	public RootListViewAdapter(Context context) {
		super(context, new ArrayList<AreaData>());
	}

	public void setItems(List<AreaData> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setBackgroundColor(position == selectedPosition
				? parent.getResources().getColor(R.color.login_selected) : 0);
		return view;
	}
}

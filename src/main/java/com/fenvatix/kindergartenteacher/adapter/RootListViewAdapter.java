/*
 * Adapter for the root rows of a two-level area picker. It reuses the child adapter's one-line
 * text rows and paints the row at selectedPosition with the login_selected color, leaving every
 * other row transparent. The list is given later through setItems, and a new selection shows only
 * when the list redraws.
 */
package com.fenvatix.kindergartenteacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.data.AreaData;

import java.util.List;

/**
 * Root rows (provinces) of SublistDialog; the picked row is highlighted.
 */
public class RootListViewAdapter extends SubListViewAdapter {
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;

	public RootListViewAdapter(Context context) {
		// Starts with no list. setItems must run before the adapter is used, because getCount in
		// MyBaseAdapter calls size on the list.
		super(context, null);
	}

	public void setItems(List<AreaData> items) {
		this.list = items;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The background is set on every bind, so a recycled row loses a stale highlight.
		view.setBackgroundColor(position == selectedPosition
				? context.getResources().getColor(R.color.login_selected) : Color.TRANSPARENT);
		return view;
	}
}

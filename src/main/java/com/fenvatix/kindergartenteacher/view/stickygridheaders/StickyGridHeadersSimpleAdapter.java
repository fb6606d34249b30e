package com.fenvatix.kindergartenteacher.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter for StickyGridHeadersGridView: items next to each other with the same header id share
 * one header, whose view is asked for with the position of the group's first item.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
	long getHeaderId(int position);

	View getHeaderView(int position, View convertView, ViewGroup parent);
}

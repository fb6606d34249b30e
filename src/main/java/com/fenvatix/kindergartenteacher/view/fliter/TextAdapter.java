/*
 * List adapter for a filter panel that builds padded TextViews showing each CategoryData name.
 * selectedPos marks one row with its own background and green text. Clicking a row selects it,
 * refreshes the list and then tells the item listener.
 */
package com.fenvatix.kindergartenteacher.view.fliter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.R;

/**
 * 功能：过滤面板的文字列表，选中的一行换背景和文字颜色
 */
public class TextAdapter extends BaseAdapter {
	private Context mContext;
	private CategoryData[] mItems;
	private int selectedBg;
	private int normalBg;
	private float textSize = 14f;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPos = -1;
	private OnItemClickListener mOnItemClickListener;

	public TextAdapter(Context context, CategoryData[] items, int selectedBg, int normalBg) {
		mContext = context;
		mItems = items;
		this.selectedBg = selectedBg;
		this.normalBg = normalBg;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setSelectedPosition(int position) {
		selectedPos = position;
		// notifyDataSetChanged rebinds the visible rows, so the old row loses its highlight and
		// the new one gains it.
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		// A null array shows an empty list.
		return mItems == null ? 0 : mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			// Padding is set only when a view is created; reused views keep it.
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			view = new TextView(mContext);
			view.setPadding(pad, pad, pad, pad);
		}
		boolean selected = position == selectedPos;
		view.setText(mItems[position].name);
		view.setTextSize(textSize);
		view.setSelected(selected);
		// Background and colour are set on every bind because a recycled view may carry another
		// row's selected state.
		view.setBackgroundResource(selected ? selectedBg : normalBg);
		view.setTextColor(mContext.getResources().getColor(selected ? R.color.green : android.R.color.black));
		// A new listener on each bind captures this position, so a recycled view reports the row
		// it shows now.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is updated before the listener runs, so the listener sees the new
				// state.
				setSelectedPosition(position);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}

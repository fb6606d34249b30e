/*
 * Shows a flat, selectable list of CategoryData in a ListView inflated from its own layout and
 * reports choices through OnSelectListener. Each data change rebuilds the TextAdapter over the new
 * array; item taps call getValue with the tapped entry, and selecting by index also pushes that
 * entry's id through getId.
 */
package com.fenvatix.kindergartenteacher.view.fliter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvatix.kindergartenteacher.R;

/**
 * 功能：过滤菜单
 */
public class SingleListFilterView extends RelativeLayout implements ViewBaseAction {
	private OnSelectListener mOnSelectListener;
	private TextAdapter adapter;
	private CategoryData[] items = null;
	private ListView mListView;

	public SingleListFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SingleListFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SingleListFilterView(Context context, CategoryData[] items) {
		super(context);
		this.items = items;
		init(context);
	}

	public void notifyDataChanged(CategoryData[] items) {
		this.items = items;
		setAdapter();
	}

	private void init(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_singlelistfliter, this, true);
		mListView = (ListView) findViewById(R.id.listView);
		setAdapter();
	}

	public void setAdapter() {
		adapter = new TextAdapter(getContext(), items, R.drawable.choose_eara_item_selector, R.drawable.choose_eara_item_selector);
		adapter.setTextSize(14f);
		mListView.setAdapter(adapter);
		// The handler reads the items field at tap time, so after notifyDataChanged it indexes the
		// newest array.
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(items[position]);
				}
			}
		});
	}

	/**
	 * Linear search by id; when no id matches, the index ends equal to items.length.
	 */
	public void setSelection(String id) {
		int selection = 0;
		for (CategoryData data : items) {
			if (data.id.equals(id)) {
				break;
			}
			selection++;
		}
		adapter.setSelectedPosition(selection);
	}

	/**
	 * A listener must be set first, since getId is called on it directly.
	 */
	public void setSelection(int position) {
		adapter.setSelectedPosition(position);
		mOnSelectListener.getId(items[position].id);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void getValue(CategoryData data);

		void getId(String id);
	}

	@Override
	public void showMenu() {
	}

	@Override
	public void hideMenu() {
	}

	public int getItemSize() {
		return items.length;
	}
}

/*
 * Lays a header-grouped adapter out as a plain grid by wrapping it. WrapperAdapter turns each run
 * of equal header ids into a header cell, then filler cells completing the header's row, then the
 * run's items, then item fillers completing their last row. It keeps index-aligned lists of cell
 * kind and source position. onMeasure measures one header and one item to size the fillers and,
 * when the height is not exact, the whole grid. Clicks, items, ids and views go back through the
 * position list to the wrapped adapter.
 */
package com.fenvatix.kindergartenteacher.view.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Grid that shows each group of a StickyGridHeadersSimpleAdapter under its own header row. The
 * header spans the whole row; a group's last row is filled up with empty cells so the next header
 * starts a new row. Item clicks are reported at the adapter's own positions. Inside a scroll view
 * (height not exact) the grid is as high as all its rows.
 */
public class StickyGridHeadersGridView extends GridView {
	/**
	 * Cell kinds stored in the wrapper's kinds list; only ITEM cells map to real adapter rows.
	 */
	private static final int HEADER = 0;
	private static final int HEADER_FILLER = 1;
	private static final int ITEM = 2;
	private static final int ITEM_FILLER = 3;

	/**
	 * Column count used to pad rows, at least 1. The wrapper reads it each time it builds, so
	 * cells follow the count current at setAdapter and at each data change.
	 */
	private int mColumns;
	private StickyGridHeadersSimpleAdapter mAdapter;
	private WrapperAdapter mWrapper;
	private int mHeaderHeight;
	private int mItemHeight;

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * mColumns has no field initializer, so the value stored here during GridView's constructor is
	 * not reset when this class's own initializers run.
	 */
	@Override
	public void setNumColumns(int numColumns) {
		// Called by GridView's constructor too, before this class's fields are set up.
		mColumns = Math.max(1, numColumns);
		super.setNumColumns(numColumns);
	}

	/** The adapter must be a StickyGridHeadersSimpleAdapter. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter type fails this cast with ClassCastException. Each adapter gets a
		// fresh wrapper, which registers its own observer on it.
		mAdapter = (StickyGridHeadersSimpleAdapter) adapter;
		mWrapper = new WrapperAdapter();
		super.setAdapter(mWrapper);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		// GridView reports wrapper positions; the listener receives the matching source position
		// instead. The id passed is the wrapper's getItemId, which is the source id for items and
		// -1 otherwise.
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, mWrapper.positions.get(position), id);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Super measures first so the width is known; with no cells, GridView's own result stands.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mWrapper == null || mWrapper.getCount() == 0) {
			return;
		}
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		// Same split as the grid's columns: width 300, 3 columns and spacing 10 give (300 - 20) /
		// 3 = 93 per item.
		int columnWidth = (width - (mColumns - 1) * getHorizontalSpacing()) / mColumns;
		// Whenever the wrapper has cells, index 0 is a header, since build opens the first group
		// with one. It is measured at full width because HeaderCell spans the row.
		mHeaderHeight = measureCell(mWrapper.kinds.indexOf(HEADER), width);
		int firstItem = mWrapper.kinds.indexOf(ITEM);
		// These heights also size the filler cells made in getView, so filler rows match the real
		// rows beside them.
		mItemHeight = firstItem < 0 ? 0 : measureCell(firstItem, columnWidth);
		// An exact height means the parent fixed the size, so GridView's own measurement is kept.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			return;
		}
		// kinds.size() is a multiple of mColumns after build, so this division is exact. For
		// example, 3 columns with a group of 4 items and one of 2 give a header row, two item
		// rows, a header row and one item row. That is rows 5, headerRows 2, three item rows and
		// four spacings.
		int rows = mWrapper.getCount() / mColumns;
		int headerRows = mWrapper.groups;
		int height = getPaddingTop() + getPaddingBottom() + headerRows * mHeaderHeight
				+ (rows - headerRows) * mItemHeight + (rows - 1) * getVerticalSpacing();
		// resolveSize caps the total at an AT_MOST limit and keeps it as is when UNSPECIFIED, as
		// inside a scroll view.
		setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
	}

	private int measureCell(int position, int width) {
		// Builds the cell with no view to reuse, so it is measured on its own.
		View cell = mWrapper.getView(position, null, this);
		ViewGroup.LayoutParams lp = cell.getLayoutParams();
		// Without layout params the cell fills the given width; otherwise its own width rule is
		// applied within that width.
		int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				0, lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width);
		// A fixed pixel height is kept. MATCH_PARENT, WRAP_CONTENT or missing params let the cell
		// take the height its content wants.
		int heightSpec = lp != null && lp.height >= 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		cell.measure(widthSpec, heightSpec);
		return cell.getMeasuredHeight();
	}

	/** Holds a header view and takes the grid's whole width, over the row's empty cells. */
	private class HeaderCell extends FrameLayout {
		HeaderCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Ignores the width the grid offers a one-column cell and takes the grid's inner
			// width, so the header reaches over the filler cells in its row.
			int width = StickyGridHeadersGridView.this.getMeasuredWidth() - StickyGridHeadersGridView.this.getPaddingLeft()
					- StickyGridHeadersGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * Flattens the source adapter into grid cells, one entry per cell in each of the two lists.
	 */
	private class WrapperAdapter extends BaseAdapter {
		/** Kind and adapter position of each grid cell (-1 for an item filler). */
		final ArrayList<Integer> kinds = new ArrayList<Integer>();
		final ArrayList<Integer> positions = new ArrayList<Integer>();
		/**
		 * Number of header rows, counted while building and read by onMeasure.
		 */
		int groups;

		WrapperAdapter() {
			build();
			// Rebuilds on each source change before telling the grid, so the lists already match
			// the new data when the grid asks.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					build();
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * Example with 3 columns and header ids A, A, B: header 0, two header fillers, items 0 and
		 * 1, one item filler, header 2, two header fillers, item 2, two item fillers. That makes
		 * 12 cells and 2 groups.
		 */
		private void build() {
			kinds.clear();
			positions.clear();
			groups = 0;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// Only neighbouring items are compared, so a header id that comes back after
				// another starts a second group with its own header.
				if (i == 0 || mAdapter.getHeaderId(i) != mAdapter.getHeaderId(i - 1)) {
					// Pads the previous group's last row so the header begins a new row; for the
					// first item the list is empty and nothing is added.
					fillRow(ITEM_FILLER, -1);
					groups++;
					add(HEADER, i);
					fillRow(HEADER_FILLER, i);
				}
				add(ITEM, i);
			}
			// Pads the final row so the cell count stays a multiple of mColumns.
			fillRow(ITEM_FILLER, -1);
		}

		private void fillRow(int kind, int position) {
			// Adds nothing when the row is already full, e.g. 6 cells in 3 columns.
			while (kinds.size() % mColumns != 0) {
				add(kind, position);
			}
		}

		private void add(int kind, int position) {
			kinds.add(kind);
			positions.add(position);
		}

		@Override
		public int getCount() {
			return kinds.size();
		}

		@Override
		public Object getItem(int position) {
			// Headers and fillers return null, which lets callers skip them.
			return kinds.get(position) == ITEM ? mAdapter.getItem(positions.get(position)) : null;
		}

		@Override
		public long getItemId(int position) {
			return kinds.get(position) == ITEM ? mAdapter.getItemId(positions.get(position)) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Headers and fillers are never enabled, so touch does not select or click them; items
			// follow the source's own rule.
			return kinds.get(position) == ITEM && mAdapter.isEnabled(positions.get(position));
		}

		@Override
		public int getViewTypeCount() {
			// Two extra types after the source's: one for header cells, one shared by both filler
			// kinds.
			return mAdapter.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			switch (kinds.get(position)) {
			case ITEM:
				return mAdapter.getItemViewType(positions.get(position));
			case HEADER:
				// Source types run from 0 to count - 1, so these two values never clash with them.
				return mAdapter.getViewTypeCount();
			default:
				return mAdapter.getViewTypeCount() + 1;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int kind = kinds.get(position);
			if (kind == ITEM) {
				return mAdapter.getView(positions.get(position), convertView, parent);
			}
			if (kind == HEADER) {
				// Reuses a recycled header cell and offers its current header view to the adapter
				// to reuse.
				HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView
						: new HeaderCell(getContext());
				View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
				View header = mAdapter.getHeaderView(positions.get(position), old, cell);
				// Swaps the child only when the adapter returned a different view, so a reused
				// header stays in place.
				if (header != old) {
					cell.removeAllViews();
					cell.addView(header);
				}
				return cell;
			}
			// Both filler kinds share one view type, so the height is set again on each call to
			// match the kind asked for.
			View filler = convertView != null ? convertView : new View(getContext());
			filler.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					kind == HEADER_FILLER ? mHeaderHeight : mItemHeight));
			return filler;
		}
	}
}

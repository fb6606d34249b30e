/*
 * Base list adapter that serves items straight from the list passed in and uses the position as
 * the item id. It also gives subclasses an inflater, a BitmapUtils and a loading dialog, all built
 * from the same context.
 */
package com.fenvatix.kindergartenteacher.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.set.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 列表适配器基类，数据就是传入的 list（外部改了 list 后 notifyDataSetChanged）
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;

	/**
	 * Held by reference, not copied. Subclasses may replace it, as RootListViewAdapter does.
	 */
	protected List<T> list;

	protected LayoutInflater inflater;

	protected BitmapUtils bitmapUtils;

	protected LoadingDialog mLoadingDialog;

	public MyBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		mLoadingDialog = new LoadingDialog(context, R.style.MyDialogStyle);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes whenever the list above it changes.
		return position;
	}
}

/*
 * Caches child views per row in a SparseArray kept as the row's tag, so findViewById runs only
 * once per id per row.
 */
package com.fenvatix.kindergartenteacher.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 列表项控件缓存，控件存在 convertView 的 tag 里
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// Assumes the row's tag is used only for this cache; any other tag object fails this cast.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			// An id that is not found is stored as null and looked up again on the next call.
			holder.put(id, child);
		}
		return (T) child;
	}

	/**
	 * 设置文字，null 显示为空
	 */
	public static void setTextView(View view, int id, String text) {
		ViewHolder.<TextView>get(view, id).setText(text);
	}
}

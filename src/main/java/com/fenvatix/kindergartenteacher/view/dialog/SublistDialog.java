/*
 * Shows a two-level picker in a dialog: a list of root areas and, for the selected root, its child
 * areas taken from the map keyed by the root's code. Tapping a root marks it selected, swaps in an
 * adapter over that root's children and rewires the child list's click handler to capture that
 * root. Tapping a child reports the root and child pair to the registered OnSublistListener, if
 * one is set.
 */
package com.fenvatix.kindergartenteacher.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.adapter.RootListViewAdapter;
import com.fenvatix.kindergartenteacher.adapter.SubListViewAdapter;
import com.fenvatix.kindergartenteacher.data.AreaData;

import java.util.List;
import java.util.Map;

/**
 * 两级列表选择对话框
 */
public class SublistDialog extends Dialog {

	private ListView rootListView, subListView;

	private FrameLayout subLayout;
	/**
	 * Read at tap time, so it can be set after construction; while null, child taps are ignored.
	 */
	private OnSublistListener listener;

	public SublistDialog(final Context context, final List<AreaData> roots, final Map<String, List<AreaData>> sub_items) {
		super(context);
		setContentView(R.layout.popupwindow_layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dialog width is the display width minus 100 pixels, e.g. 1080 becomes 980.
		params.width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - 100;
		getWindow().setAttributes(params);
		rootListView = (ListView) findViewById(R.id.root_listview);
		final RootListViewAdapter adapter = new RootListViewAdapter(context);
		adapter.setItems(roots);
		rootListView.setAdapter(adapter);
		
		subLayout=(FrameLayout) findViewById(R.id.sub_popupwindow);
		subListView = (ListView) findViewById(R.id.sub_listview);
		// Before any root is tapped, the first root's children are shown, so roots must be
		// non-empty and its code must map to a list.
		SubListViewAdapter subAdapter=new SubListViewAdapter(context, sub_items.get(roots.get(0).code));
		subListView.setAdapter(subAdapter);
		
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (listener != null) {
					SublistDialog.this.listener.onclick(roots.get(0), sub_items.get(roots.get(0).code).get(arg2));
				}
			}
		});

		rootListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetInvalidated();
				
				SubListViewAdapter subAdapter=new SubListViewAdapter(context, sub_items.get(roots.get(position).code));
				subListView.setAdapter(subAdapter);
				subLayout.setVisibility(View.VISIBLE);
				// Replaced on each root tap so the captured position pairs the child index with
				// the root that was tapped.
				subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						if (listener != null) {
							SublistDialog.this.listener.onclick(roots.get(position), sub_items.get(roots.get(position).code).get(arg2));
						}
					}
				});
			}
		});
	}

	public void setOnItemclickListener(OnSublistListener listener) {
		this.listener = listener;
	}

	public interface OnSublistListener {
		public void onclick(AreaData root, AreaData sub);
	}
}

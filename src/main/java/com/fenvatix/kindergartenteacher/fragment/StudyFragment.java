/*
 * Lists textbooks in a grid and downloads a tapped one's package, driving that cell's progress bar
 * from the download's messages. requestData fills the list the adapter shares, and the empty
 * page's retry shows loading and calls it again. download names the target folder
 * name_package_version and stops if FileUtil.checkFileStatus reports true for that name. Otherwise
 * it passes FileUtil.download a Handler whose what codes are 1 for progress, 2 for done and 3 for
 * failure.
 */
package com.fenvatix.kindergartenteacher.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.adapter.TextbookAdapter;
import com.fenvatix.kindergartenteacher.base.BaseFragment2;
import com.fenvatix.kindergartenteacher.base.ViewHolder;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.data.TextbookData;
import com.fenvatix.kindergartenteacher.json.JsonArray;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.utils.FileUtil;
import com.fenvatix.kindergartenteacher.view.DownloadProcessBar;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Study tab: the textbooks in a grid. A tap on one not yet downloaded downloads its package into
 * the files folder under name_package_version, with the progress over its cover.
 */
public class StudyFragment extends BaseFragment2 {
	private View rootView;
	private GridView gridView;
	private TextbookAdapter adapter;
	/**
	 * Shared with the adapter, so requestData clears and refills it in place, and positions from
	 * the grid index into it directly.
	 */
	private List<TextbookData> list = new ArrayList<TextbookData>();

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView = mInflater.inflate(R.layout.fragment_study, getContentGroup(), false);
		setContentView(rootView);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		setTitleStr("学习");
		gridView = (GridView) rootView.findViewById(R.id.study_gridview);
		adapter = new TextbookAdapter(getActivity(), list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				download(list.get(position), view);
			}
		});
	}

	@Override
	protected void initData() {
		// The loading page shows before the first request. Retries from the empty page repeat this
		// same pair of steps.
		showLoading();
		requestData();
	}

	private void requestData() {
		MyHttpUtils http = new MyHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getTextbookList(), new MyHttpUtils.OnNetCallBack() {
			@Override
			public void success(String result) {
				JsonObject data = JsonObject.parse(result).getJsonObject("data");
				// A missing data object or textbookList leaves the list empty, which then shows
				// the empty page.
				JsonArray array = data == null ? null : data.getJsonArray("textbookList");
				list.clear();
				for (int i = 0; array != null && i < array.size(); i++) {
					TextbookData book = TextbookData.parser((JsonObject) array.get(i));
					// parser returns null only for a null object, and such entries are dropped
					// instead of becoming blank cells.
					if (book != null)
						list.add(book);
				}
				adapter.notifyDataSetChanged();
				if (list.isEmpty()) {
					showNullContentPage("暂无教材");
				} else {
					hideOtherPage();
				}
			}

			@Override
			public void fail(int code, String message) {
				showNullContentPage(message);
			}
		});
	}

	/**
	 * Wraps the base empty page with a retry that reloads the list, and is used for both an empty
	 * result and a network failure.
	 */
	private void showNullContentPage(String message) {
		showNullContentPage(new onRefreshContentListener() {
			@Override
			public void onRefresh() {
				showLoading();
				requestData();
			}
		}, message);
	}

	private void download(final TextbookData data, View view) {
		// For name ABC and version 3 this gives ABC_3, which is both the name passed to
		// checkFileStatus and the folder under getFilePath.
		final String name = data.name + "_" + data.package_version;
		// When checkFileStatus reports true, the tap returns without touching the cell.
		if (FileUtil.checkFileStatus(getActivity(), name))
			return;
		// Both views are looked up inside the tapped cell, so progress shows over that cover only.
		final DownloadProcessBar tasks_view = ViewHolder.get(view, R.id.tasks_view);
		final View download_imageview = ViewHolder.get(view, R.id.download_imageview);
		// Reset to 0 so a value from an earlier attempt does not flash before the first progress
		// message.
		tasks_view.setProgress(0);
		tasks_view.setVisibility(View.VISIBLE);
		download_imageview.setVisibility(View.GONE);
		// new Handler() binds to the calling thread's Looper, here the UI thread from onItemClick,
		// so handleMessage may update views.
		FileUtil.download(getActivity(), data.package_url, FileUtil.getFilePath(getActivity()) + name + "/", new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// arg1 carries the progress value that is passed straight to the bar.
					tasks_view.setProgress(msg.arg1);
					break;
				case 2:
					// A cover that loaded meanwhile may have shown the mark again.
					tasks_view.setVisibility(View.GONE);
					download_imageview.setVisibility(View.GONE);
					break;
				case 3:
					// Failure hides the bar, brings back the download mark so the user can tap
					// again, and names the book in the toast.
					tasks_view.setVisibility(View.GONE);
					download_imageview.setVisibility(View.VISIBLE);
					MToast.toast(getActivity(), "《" + data.name + "》下载失败，请重试");
					break;
				}
			}
		});
	}
}

/*
 * Shows one tab of entries under the calendar for the date the parent CalenderFragment has
 * selected. newInstance stores the tab type in the arguments, and onCreate reads it back.
 * setParentFragment must be called before the activity is created, because refresh reads
 * parentFragment.mySelectDate and reports loading and errors through the parent. Each refresh
 * posts the date and type, passes the day header to the parent's initHead, and refills the list
 * the adapter shares.
 */
package com.fenvatix.kindergartenteacher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.adapter.ScheduleFragmentAdapter;
import com.fenvatix.kindergartenteacher.base.BaseFragment2;
import com.fenvatix.kindergartenteacher.data.HomeEventListData;
import com.fenvatix.kindergartenteacher.data.ScheduleData;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 日历下方的一个标签页（0 今日流程，1 宝宝事件）：列出父界面选中那天的条目
 */
public class ScheduleFragment extends BaseFragment2 {
	private int type;
	private CalenderFragment parentFragment;
	public HomeEventListData data;
	private ListView listView;
	/**
	 * The same list object is handed to the adapter, so it is cleared and refilled in place, never
	 * replaced.
	 */
	private ArrayList<ScheduleData> list = new ArrayList<ScheduleData>();
	private ScheduleFragmentAdapter adapter;

	public static ScheduleFragment newInstance(int type) {
		ScheduleFragment fragment = new ScheduleFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		fragment.setArguments(b);
		return fragment;
	}

	public void setParentFragment(CalenderFragment parentFragment) {
		this.parentFragment = parentFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) mInflater.inflate(R.layout.fragment_schedule, getContentGroup(), false);
		setContentView(listView);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		hideTitle();
		adapter = new ScheduleFragmentAdapter(getActivity(), list);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		refresh();
	}

	/**
	 * 按父界面选中的日期重新加载；data 为空时（换了日期）先显示等待层
	 */
	public void refresh() {
		// data is set only after a good response. When it is still null the parent's loading page
		// covers the screen; otherwise the old rows stay visible while the reload runs.
		if (data == null) {
			parentFragment.showLoading();
		}
		MyHttpUtils http = new MyHttpUtils();
		// Locale.ENGLISH keeps the yyyy-MM-dd digits ASCII whatever the device locale is.
		http.addBodyParam("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(parentFragment.mySelectDate.getTime()));
		http.addBodyParam("type", type + "");
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getSchenuleList(), new MyHttpUtils.OnNetCallBack() {
			@Override
			public void success(String result) {
				HomeEventListData responseData = HomeEventListData.parser(JsonObject.parse(result).getJsonObject("data"));
				// A missing data object or header counts as no data, and data and the list keep
				// their previous contents.
				if (responseData == null || responseData.theCalendar == null) {
					parentFragment.showNullContentPage("暂无数据");
					return;
				}
				data = responseData;
				parentFragment.hideOtherPage();
				parentFragment.initHead(data);
				list.clear();
				list.addAll(data.scheduleList);
				adapter.notifyDataSetChanged();
				// An empty schedule uses this fragment's own empty page, while header errors use
				// the parent's page, so the header can still show above an empty list.
				if (list.isEmpty()) {
					showNullContentPage(null, "暂无安排");
				} else {
					hideOtherPage();
				}
			}

			@Override
			public void fail(int code, String reason) {
				// On failure the parent shows the reason, and data and the list are left
				// unchanged.
				parentFragment.showNullContentPage(reason);
			}
		});
	}
}

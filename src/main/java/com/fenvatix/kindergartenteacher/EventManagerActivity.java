/*
 * Shows a paged list of events from the server, with pull-to-refresh, load-more and deletion after
 * a confirmation dialog. initViews wires the list gestures, and initData attaches the adapter to
 * itemList and fetches page one. requestData posts pageNum and a page size of 20, then merges the
 * reply into itemList, which the adapter displays. mIndex is shared state: refresh sets it to 1,
 * load-more increments it, and a failed later page rolls it back. Deletion runs through
 * showCnacelDialog and then cancleEvent, which removes the row by position when the server replies
 * with code "1".
 */
package com.fenvatix.kindergartenteacher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fenvatix.kindergartenteacher.adapter.EventActivityAdapter;
import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.data.EventData;
import com.fenvatix.kindergartenteacher.data.EventListData;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.utils.MyLog;
import com.fenvatix.kindergartenteacher.view.xlist.XListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class EventManagerActivity extends MybaseActivity {
	
	private EventManagerActivity activity;
	private View rootView;
	private XListView mXlv;
	/**
	 * Page number to request next, counted from 1.
	 */
	private int mIndex = 1;
	private AlertDialog cancelAlertDialog;
	/**
	 * Backing list handed to the adapter; page one replaces its contents and later pages are
	 * appended.
	 */
	private ArrayList<EventData> itemList = new ArrayList<EventData>();
	/**
	 * Set only when page one returns rows; later pages append to its eventList.
	 */
	private EventListData data;
	private EventActivityAdapter mAdapter;

	public static void startPage(Context context) {
		Intent intent = new Intent(context, EventManagerActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		rootView = mInflater.inflate(R.layout.activity_event_manager,
				getContentGroup(), false);
		setMyContentView(rootView);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		setTitleStr("事件管理");
		// 左侧按钮及事件
		setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});
		mXlv = (XListView) rootView.findViewById(R.id.xlv);
		mXlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts from page one, and the success handler then clears the old
				// rows.
				mIndex = 1;
				requestData();
			}

			@Override
			public void onLoadMore() {
				mIndex++;
				requestData();
			}
		});
	}

	@Override
	protected void initData() {
		mAdapter = new EventActivityAdapter(activity, itemList, activity);
		mXlv.setAdapter(mAdapter);
		showLoading();
		requestData();
	}

	private void requestData() {
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("pageNum", "" + mIndex);
		http.addBodyParam("pageSize", "20");
		http.send(HttpRequest.HttpMethod.POST,
				RequstManagerWraper.getEventList(),
				new MyHttpUtils.OnNetCallBack() {
					@Override
					public void success(String result) {
						MyLog.i("com.fenvatix.kindergartenteacher.base.MybaseActivity", result);
						hideOtherPage();
						EventListData responseData = EventListData
								.parser(JsonObject.parse(result).getJsonObject(
										"data"));
						if (null != responseData
								&& responseData.eventList != null
								&& responseData.eventList.size() != 0) {
							// A short page means there is nothing more to load. For example, 13
							// rows disables load-more, while exactly 20 keeps it on, so the next
							// page may come back empty and is handled by the else branch.
							if (responseData.eventList.size() < 20) {
								MyLog.i("zhl", "responseData.eventList.size() = "
										+ responseData.eventList.size());
								mXlv.setPullLoadEnable(false);
							} else {
								mXlv.setPullLoadEnable(true);
							}
							// Page one replaces everything shown; any other page extends what is
							// already listed.
							if (mIndex == 1) {
								data = responseData;
								itemList.clear();
							} else {
								data.eventList.addAll(responseData.eventList);
							}
							itemList.addAll(responseData.eventList);
							mAdapter.notifyDataSetChanged();
							hideOtherPage();
							stop();
						} else {
							// An empty first page shows the empty-content page with a retry. An
							// empty later page only turns load-more off.
							if (mIndex <= 1) {
								showNullContentPage("暂无数据");
							} else {
								mXlv.setPullLoadEnable(false);
							}
							stop();
						}
					}

					@Override
					public void fail(int code, String message) {
						hideOtherPage();
						// Rolls the page back so a retry asks for the same page. For example, if
						// page 3 fails, mIndex returns to 2 and the next load-more requests 3
						// again.
						if (mIndex > 1) {
							mIndex--;
							MToast.toast(activity, "加载失败啦，请重试~");
						} else {
							showNullContentPage(message);
						}
						stop();
					}
				});
	}

	private void showNullContentPage(String message) {
		this.hideOtherPage();
		this.showNullContentPage(new onRefreshContentListener() {

			@Override
			public void onRefresh() {
				EventManagerActivity.this.refresh();

			}
		}, message);
	}

	/**
	 * The full-screen loading view appears only when no rows are listed; otherwise existing rows
	 * stay visible during the reload.
	 */
	private void refresh() {
		if (itemList.size() <= 0) {
			showLoading();
		}
		mIndex = 1;
		requestData();
	}
	
	/**
	 * Both indicators are stopped because either gesture may have started the request.
	 */
	private void stop(){
		mXlv.stopLoadMore();
		mXlv.stopRefresh();
	}
	
	public void showCnacelDialog(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The dialog is shown before its window content is replaced, and the buttons are then
		// looked up in that window.
		cancelAlertDialog = builder.create();
		cancelAlertDialog.show();
		cancelAlertDialog.getWindow().setContentView(R.layout.delete_event_alert_dialog);
		cancelAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		
		Button ok_button = (Button) cancelAlertDialog.getWindow().findViewById(R.id.submit_button);
		ok_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				cancleEvent(position);
				cancelAlertDialog.dismiss();
			}
		});
		Button cancel_button = (Button) cancelAlertDialog.getWindow().findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				cancelAlertDialog.dismiss();
			}
		});
	}
	
	private void cancleEvent(final int position){
		mDialog.show();
		// position indexes itemList, and the item is read before the request so that its id can be
		// sent.
		final EventData item = itemList.get(position);
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("eventId", item.id);
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getDeleteEventUrl(), new MyHttpUtils.OnNetCallBack() {
			
			@Override
			public void success(String result) {
				MyLog.i("com.fenvatix.kindergartenteacher.base.MybaseActivity", result);
				hideOtherPage();
				mDialog.hide();
				JsonObject object = JsonObject.parse(result);
				// The outcome comes from data.code, and only "1" counts as success. An empty
				// server message falls back to the default text.
				String code = object.getJsonObject("data").getString("code");
				String message = object.getJsonObject("data").getString("message");
				if (TextUtils.equals(code, "1")){
					MToast.toast(activity, TextUtils.isEmpty(message)?"删除成功~":message);
					// Removes the row at the position captured when the dialog opened.
					itemList.remove(position);
					mAdapter.notifyDataSetChanged();
				}else{
					MToast.toast(activity, TextUtils.isEmpty(message)?"删除失败，请重试~":message);
				}
			}
			
			@Override
			public void fail(int code, String message) {
				mDialog.hide();
				MToast.toast(activity, TextUtils.isEmpty(message)?"删除失败，请重试~":message);
			}
		});
		
	}
}

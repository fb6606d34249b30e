/*
 * Second step of sending a notice: loads the student list and lets the teacher tick recipients one
 * at a time or all at once. The send button POSTs the content and receipt flag passed in by
 * AddNotifyActivity, along with the selected user ids. On success it closes both this screen and
 * AddNotifyActivity. The adapter shares stdList, so each selection change is followed by
 * notifyDataSetChanged.
 */
package com.fenvatix.kindergartenteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.fenvatix.kindergartenteacher.adapter.NotifyStudentAdapter;
import com.fenvatix.kindergartenteacher.base.AppManager;
import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.data.StudentData;
import com.fenvatix.kindergartenteacher.json.JsonArray;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.view.xlist.XListView;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加通知成员列表界面
 * */
public class AddNotifyMemberActivity extends MybaseActivity {
	private Button btSend;
	private NotifyStudentAdapter adapter;
	private XListView xlv;
	/**
	 * Never advanced here, so getData always requests page 1 with 20 rows and replaces the list.
	 */
	private int pageNum = 1;
	private List<StudentData> stdList = new ArrayList<StudentData>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_addnotitymember);
		initViews();
		initData();
	}
	
	@Override
	protected void initViews() {
		setTitleStr("通知内容");
		setLeftButton(R.layout.fh41_backbutton, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleRightInfo(R.string.full_select, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (stdList.isEmpty()) {
					return;
				}
				// The first row's state decides the toggle: if it is selected, every row is
				// cleared and the label returns to full_select; otherwise every row is selected
				// and the label becomes cancel. For example, with three students and the first
				// unselected, all three become selected. The same listener is registered again
				// with the new label.
				boolean firstSelected = stdList.get(0).isSelect;
				setTitleRightInfo(firstSelected?R.string.full_select:R.string.cancel, this);
				for(StudentData d:stdList){
					d.isSelect = firstSelected?false:true;
				}
				adapter.notifyDataSetChanged();
			}
		});
		xlv = (XListView) findViewById(R.id.xlv);
		xlv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The list's click position runs one ahead of the stdList index, so position 1 is
				// the first student.
				StudentData data = stdList.get(position - 1);
				data.isSelect = !data.isSelect;
				adapter.notifyDataSetChanged();
			}
		});
		// Pull-to-refresh and load-more are both off; stop() is still called after each response.
		xlv.setPullRefreshEnable(false);
		xlv.setPullLoadEnable(false);
		btSend = (Button) findViewById(R.id.tv_send);
		btSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addNotice();
			}
		});
	}

	@Override
	protected void initData() {
		// The adapter has to be attached before getData fills stdList, because the callback only
		// calls notifyDataSetChanged.
		adapter = new NotifyStudentAdapter(this, stdList);
		xlv.setAdapter(adapter);
		showLoading();
		getData();
	}
	
	private void addNotice(){
		String content = getIntent().getStringExtra("content");
		String isReceipt = getIntent().getStringExtra("isReceipt");
		String userIds = "";
		// Joins the selected ids with a trailing comma, e.g. ids 7 and 9 give "7,9,". With nothing
		// selected the string is empty.
		for(StudentData d:stdList){
			if (d.isSelect) {
				userIds+=d.user_id+",";
			}
		}
		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("content", content);
		http.addBodyParam("isReceipt", isReceipt);
		http.addBodyParam("userIds", userIds);
		http.send(HttpMethod.POST, RequstManagerWraper.addNoticeUrl(), new MyHttpUtils.OnNetCallBack() {
			
			@Override
			public void success(String result) {
				mDialog.dismiss();
				if (TextUtils.equals(JsonObject.parse(result).getJsonObject("data").getString("code"), "1")) {
					MToast.toast(AddNotifyMemberActivity.this, "添加成功");
					finish();
					// Also closes the content-entry screen, so the user returns to the screen that
					// opened AddNotifyActivity.
					AppManager.getAppManager().finishActivity(AddNotifyActivity.class);
				} else {
					MToast.toast(AddNotifyMemberActivity.this, "添加失败");
				}
				
			}
			
			@Override
			public void fail(int code, String message) {
				MToast.toast(AddNotifyMemberActivity.this, message);
				mDialog.dismiss();
			}
		});
	}

	private void getData() {
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("pageNum", "" + pageNum);
		http.addBodyParam("pageSize", "20");
		http.send(HttpMethod.POST, RequstManagerWraper.getstdListUrl(),new MyHttpUtils.OnNetCallBack() {
					@Override
					public void success(String result) {
						hideOtherPage();
						stop();
						JsonObject object = JsonObject.parse(result);
						// Page 1 replaces any earlier rows. A missing stdList array adds nothing,
						// leaving the list empty.
						if(pageNum==1){
							stdList.clear();
						}
						JsonArray array = object.getJsonObject("data").getJsonArray("stdList");
						for (int i = 0; array != null && i < array.size(); i++) {
							stdList.add(StudentData.parser((JsonObject) array.get(i)));
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void fail(int code, String message) {
						hideOtherPage();
						stop();
						// Shows an empty page whose refresh action shows loading again and repeats
						// the same request.
						showNullContentPage(new onRefreshContentListener() {
							@Override
							public void onRefresh() {
								showLoading();
								getData();
							}
						}, message);
					}
				});
	}

	/**
	 * Ends both the refresh and load-more states of the list after a response.
	 */
	private void stop() {
		xlv.stopLoadMore();
		xlv.stopRefresh();
	}
	
	public static void start(Context context,String content,String isReceipt){
		Intent intent = new Intent(context,AddNotifyMemberActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("isReceipt", isReceipt);
		context.startActivity(intent);
	}
}

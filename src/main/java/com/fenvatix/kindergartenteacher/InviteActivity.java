/*
 * Screen where a teacher types a class invite code and joins that class. The join button trims the
 * code and refuses an empty one with a toast. Otherwise it shows the shared loading dialog and
 * posts the code as the inviteCode body field to the join-class URL. On a reply whose data.code is
 * "1" it broadcasts add_class_action and closes; otherwise it toasts the server's message. A
 * network failure dismisses the dialog and toasts the reason.
 */
package com.fenvatix.kindergartenteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 输入班级邀请码加入班级
 */
public class InviteActivity extends MybaseActivity {
	private EditText etInviteCode;

	/**
	 * Starts the screen with no extras, because it needs nothing from the caller.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, InviteActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_invite);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		setTitleStr("加入班级");
		setLeftButton(R.layout.fh41_backbutton, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etInviteCode = (EditText) findViewById(R.id.et_invite_code);
		findViewById(R.id.tv_join).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				joinClass();
			}
		});
	}

	@Override
	protected void initData() {
	}

	private void joinClass() {
		String code = etInviteCode.getText().toString().trim();
		// Input made only of spaces is trimmed to empty, so it is rejected here before any request
		// is made.
		if (TextUtils.isEmpty(code)) {
			MToast.toast(this, "请输入邀请码");
			return;
		}
		// Both callbacks below dismiss this dialog as their first step, so it closes on success
		// and on failure alike.
		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("inviteCode", code);
		http.send(HttpMethod.POST, RequstManagerWraper.joinClass(), new MyHttpUtils.OnNetCallBack() {
			@Override
			public void success(String result) {
				mDialog.dismiss();
				// The result code and message are read from the nested data object, not from the
				// top level of the reply.
				JsonObject data = JsonObject.parse(result).getJsonObject("data");
				if (TextUtils.equals(data.getString("code"), "1")) {
					// 日历与班级标签收到后重新加载
					sendBroadcast(new Intent("add_class_action"));
					finish();
				} else {
					MToast.toast(InviteActivity.this, data.getString("message"));
				}
			}

			@Override
			public void fail(int code, String reason) {
				mDialog.dismiss();
				MToast.toast(getApplicationContext(), reason);
			}
		});
	}
}

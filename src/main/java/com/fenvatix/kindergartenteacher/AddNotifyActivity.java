/*
 * First step of sending a notice: the teacher types the content and toggles whether a receipt is
 * requested. The next button passes both to AddNotifyMemberActivity, where recipients are chosen
 * and the notice is actually sent.
 */
package com.fenvatix.kindergartenteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Switch;

import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.base.set.MToast;

/**
 * 添加通知编辑
 * */
public class AddNotifyActivity extends MybaseActivity {
	private Switch awitch;
	/**
	 * Sent as "0" unless the switch is turned on. The listener keeps it at "1" while the switch is
	 * checked.
	 */
	private String isReceipt = "0";
	private EditText etContent;
	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMyContentView(R.layout.activity_addnotify);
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
		setTitleRightInfo(R.string.next, new OnClickListener() {

			@Override
			public void onClick(View v) {
				content = etContent.getText().toString();
				// Empty content stays on this screen with a toast. Otherwise the content and
				// receipt flag move on to the member screen.
				if (TextUtils.isEmpty(content)) {
					MToast.toast(AddNotifyActivity.this, "内容为空");
				}else {
					AddNotifyMemberActivity.start(AddNotifyActivity.this,content,isReceipt);
				}
			}
		});
		etContent = (EditText) findViewById(R.id.et_content);

		awitch = (Switch) findViewById(R.id.sswhich);
		awitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {// 打开消息回执
					isReceipt = "1";
				} else {// 关闭消息回执
					isReceipt = "0";
				}
			}
		});
	}

	@Override
	protected void initData() {

	}

	public static void start(Context context){
		Intent intent = new Intent(context,AddNotifyActivity.class);
		context.startActivity(intent);
	}
}

/*
 * Resets a forgotten password using an SMS verification code. The code button checks the phone
 * length, disables itself, starts a 60-second countdown through IxHandler and requests an SMS. The
 * submit button checks phone, code, password rules and the repeated password in order, showing
 * only the first failure, then posts the code, mobile and MD5 hashes of both passwords. A reply
 * with data.code "1" closes the screen; anything else shows the server's message.
 */
package com.fenvatix.kindergartenteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.utils.Md5;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class GetbackPwdActivity extends MybaseActivity{
	private EditText etPhone,etVerifyCode,etPwd,etRePwd;
	private TextView mTvGetcode;
	private String phone,pwd,repwd,code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_getbackpwd);
		initViews();
		initData();
	}
	@Override
	protected void initViews() {
		setTitleStr("找回密码");
		setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTvGetcode=(TextView) findViewById(R.id.tv_getcode);
		mTvGetcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone=etPhone.getText().toString();
				// Only the 11-character length is checked before an SMS is requested.
				if(phone==null||phone.length()!=11){
					MToast.toast(getApplicationContext(), "手机号非法");
				}else {
					sendVerifyCode(phone);
				}
			}
		});
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone=etPhone.getText().toString();
				if(TextUtils.isEmpty(phone)){
					MToast.toast(getApplicationContext(), "手机号为空");
				}else if(phone.length()!=11){
					MToast.toast(getApplicationContext(), "手机号非法");
				}else {
					// Each check runs only after the previous one passed, so the user sees one
					// message at a time.
					code=etVerifyCode.getText().toString();
					if(TextUtils.isEmpty(code)){
						MToast.toast(getApplicationContext(), "验证码为空");
					}else {
						pwd=etPwd.getText().toString();
						if(TextUtils.isEmpty(pwd)){
							MToast.toast(getApplicationContext(), "密码为空");
						}else if(pwd.length()<8||pwd.length()>16){
							MToast.toast(GetbackPwdActivity.this, "至少8-16位数字加字母");
						}else if(!Pattern.compile("^[a-zA-Z0-9_]*$").matcher(pwd).matches()){
							MToast.toast(GetbackPwdActivity.this, "至少8-16位数字加字母");
						}else if(Pattern.compile("^[a-zA-Z]*$").matcher(pwd).matches()){
							MToast.toast(GetbackPwdActivity.this, "至少8-16位数字加字母");
						}else if(Pattern.compile("^[0-9]*$").matcher(pwd).matches()){
							MToast.toast(GetbackPwdActivity.this, "至少8-16位数字加字母");
						}else {
							repwd=etRePwd.getText().toString();
							if(TextUtils.isEmpty(repwd)){
								MToast.toast(getApplicationContext(), "重复密码为空");
							}else if(!TextUtils.equals(pwd, repwd)){
								MToast.toast(getApplicationContext(), "密码不一致");
							}else {
								getback();
							}
						}
					}
				}
			}
		});
		etPhone=(EditText) findViewById(R.id.et_phone);
		etVerifyCode=(EditText) findViewById(R.id.et_verifycode);
		etPwd=(EditText) findViewById(R.id.et_password);
		etRePwd=(EditText) findViewById(R.id.et_repassword);
	}
	
	private void getback(){
		mDialog.show();
		MyHttpUtils http=new MyHttpUtils();
		http.addBodyParam("smsVrfCode", code);
		http.addBodyParam("mobile", phone);
		// Both passwords are sent as hashes from Md5.toMD5, never as typed text.
		http.addBodyParam("pwd", Md5.toMD5(pwd));
		http.addBodyParam("repwd", Md5.toMD5(repwd));
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.revertPwdUrl(),
				new MyHttpUtils.OnNetCallBack() {
					@Override
					public void success(String result) {
						mDialog.dismiss();
						JsonObject object=JsonObject.parse(result);
						if(TextUtils.equals(object.getJsonObject("data").getString("code"), "1")){
							MToast.toast(getApplicationContext(), "修改成功！");
							finish();
						}else {
							MToast.toast(getApplicationContext(), object.getJsonObject("data").getString("message"));
						}
					}
					
					@Override
					public void fail(int code, String message) {
						mDialog.dismiss();
						MToast.toast(getApplicationContext(), message);
					}
				});
	}
	
	@Override
	protected void initData() {
	}
	/**
	 * The handler holds this activity through a WeakReference, so pending delayed messages do not
	 * keep a closed screen alive.
	 */
	private Handler mHandler = new IxHandler(this);
	private void sendVerifyCode(String mobile) {
		// The button is disabled and the countdown starts before the request is sent, and a failed
		// request does not reset it.
		this.mTvGetcode.setText("60s后获取");
		this.mTvGetcode
				.setBackgroundResource(R.drawable.shape_circle_gray);
		this.mTvGetcode.setEnabled(false);
		// The first tick runs at once and shows "60s"; each later tick is scheduled one second
		// after the previous one.
		this.mHandler.sendEmptyMessage(0);
		mDialog.show();
		MyHttpUtils http=new MyHttpUtils();
		http.addBodyParam("mobile", mobile);
		http.addBodyParam("type", "login");
		http.send(HttpRequest.HttpMethod.POST,RequstManagerWraper.sendVerifyNum(),
				new MyHttpUtils.OnNetCallBack() {
					@Override
					public void success(String result) {
						mDialog.dismiss();
						// Only data.code "1" means the code was sent. Otherwise data.message says why.
						JsonObject data = JsonObject.parse(result).getJsonObject("data");
						MToast.toast(getApplicationContext(), TextUtils.equals(data.getString("code"), "1") ? "短信验证码发送成功" : data.getString("message"));
					}
					
					@Override
					public void fail(int code, String message) {
						mDialog.dismiss();
						MToast.toast(getApplicationContext(), message);
					}
				});
	}
	// Counts the resend button down once per second, then re-enables it
	static class IxHandler extends Handler {
		WeakReference<GetbackPwdActivity> mActivity;
		/**
		 * Seconds left to show. Trace: ticks show 60, 59 … 1; after showing 1 it drops to 0, so
		 * that same tick resets it to 60 and re-enables the button, about 59 seconds after the
		 * first tick.
		 */
		private int ix = 60;

		public IxHandler(GetbackPwdActivity activity) {
			mActivity = new WeakReference<GetbackPwdActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once the activity is gone no further message is scheduled, so the countdown stops.
			if (mActivity.get() == null) {
				return;
			}

			mActivity.get().mTvGetcode.setText(ix + "s后获取");
			--ix;
			if (ix > 0) {
				sendEmptyMessageDelayed(0, 1000);
			} else {
				ix = 60;
				mActivity.get().mTvGetcode.setText("获取验证码");
				mActivity.get().mTvGetcode
						.setBackgroundResource(R.drawable.shape_circular_orange);
				mActivity.get().mTvGetcode.setEnabled(true);
			}
		}
	}
	
	/**
	 * Opens this screen; it takes no extras.
	 */
	public static void start(Context context){
		Intent intent=new Intent(context, GetbackPwdActivity.class);
		context.startActivity(intent);
	}
}

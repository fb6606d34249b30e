/*
 * Handles teacher login with account and password. It checks that both fields are filled, posts
 * the account and the MD5 of the password, then opens either the profile-completion screen or the
 * main tabs, depending on the server's isInfoCompleted flag. The same screen can request an SMS
 * code for an 11-character phone number; IxHandler then counts the button down once per second
 * until it is enabled again. onDestroy clears any pending countdown message. Other links open SMS
 * login (closing this screen), password recovery or registration.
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
import com.fenvatix.kindergartenteacher.base.set.Setting;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.utils.Md5;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class LoginTecActivity extends MybaseActivity {

	private EditText			mEtPhone;
	private EditText 			mEtVerfifyCode;
	private TextView 			mBtLogin;
	private TextView 			tvLoginPattern;
	private TextView 			mTvGetcode;
	private Handler	mHandler = new IxHandler(this);
	/**
	 * Filled from the inputs by the click handlers just before login or sendVerifyCode runs; login
	 * posts this field.
	 */
	private String username;
	private String password;


	// Counts the "get code" button down once per second, then re-enables it
	static class IxHandler extends Handler{
		/**
		 * Starts at 60 and goes back to 60 when a countdown ends, so the next request starts from
		 * 60 again.
		 */
		private int ix = 60;
		WeakReference<LoginTecActivity> mActivity;

		public IxHandler(LoginTecActivity activity){
			mActivity = new WeakReference<LoginTecActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Trace: the first message shows 60 and schedules the next; at ix 1 the label is set,
			// ix drops to 0, and the button is reset within the same call, so it comes back about
			// 59 seconds after the click.
			mActivity.get().mTvGetcode.setText(ix+"s后获取");
			ix--;
			if(ix > 0){
				sendEmptyMessageDelayed(0,1000);
			}else{
				ix = 60;
				mActivity.get().mTvGetcode.setText("获取验证码");
				mActivity.get().mTvGetcode.setBackgroundResource(R.drawable.shape_circular_orange);
				mActivity.get().mTvGetcode.setEnabled(true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_logintec);
		hideTitle();
		initViews();
		initData();
	}
	@Override
	protected void initViews() {
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtVerfifyCode = (EditText) findViewById(R.id.et_verifycode);
		tvLoginPattern = (TextView) findViewById(R.id.tv_loginpattern);
		tvLoginPattern.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				LoginTecSmsActivity.start(LoginTecActivity.this); finish();
			}
		});
		findViewById(R.id.tv_forgetpwd).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				GetbackPwdActivity.start(LoginTecActivity.this);
			}
		});
		findViewById(R.id.bt_register).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				RegisterActivity.start(LoginTecActivity.this);
			}
		});
		mBtLogin = (TextView) findViewById(R.id.bt_login);
		mBtLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				username = mEtPhone.getText().toString();
				// An empty account stops here; a missing password is checked only after the
				// account passes.
				if(TextUtils.isEmpty(username)){
					MToast.toast(getApplicationContext(), "账号为空");
				}else{
					password = mEtVerfifyCode.getText().toString();
					if(TextUtils.isEmpty(password)){
						MToast.toast(getApplicationContext(), "密码为空");
					}else{
						login(username,password);
					}
				}

			}
		});

		mTvGetcode = (TextView) findViewById(R.id.tv_getcode);
		mTvGetcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				username = mEtPhone.getText().toString();
				// Only the length is checked (exactly 11 characters), not whether the characters
				// are digits.
				if(username==null||username.length()!=11){
					MToast.toast(LoginTecActivity.this.getApplicationContext(),"手机号非法");
				}else{
					sendVerifyCode(username);
				}
			}
		});
	}

	private void login(String account, String password) {
		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("acct", username);
        // Only the MD5 digest of the password is sent, never the raw text.
        http.addBodyParam("pwd", Md5.toMD5(password));
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.loginTec(), new MyHttpUtils.OnNetCallBack() {

			@Override
			public void success(String result) {
				mDialog.dismiss();
				JsonObject object = JsonObject.parse(result);
				// Only data.code "1" counts as success; any other code shows data.message in a
				// toast.
				if(TextUtils.equals(object.getJsonObject("data").getString("code"),"1")){
					String isInfoComplete = object.getJsonObject("data").getString("isInfoCompleted");
					// "0" means the profile is incomplete; any other value saves true and goes
					// straight to the main tabs.
					if("0".equals(isInfoComplete)){
                        Setting.getPreferences().saveCompletPageLogin(false);
						FillinInfoTecActivity.start(LoginTecActivity.this,true,null);
					}else {
                        Setting.getPreferences().saveCompletPageLogin(true);
						MainTabActivity.show(LoginTecActivity.this,0);
                    }
					// Finishing after either route means Back does not return to the login form.
					finish();
				}else{
					MToast.toast(LoginTecActivity.this, object.getJsonObject("data").getString("message"));
				}

			}

			@Override
			public void fail(int code, String message) {
				mDialog.dismiss();
				MToast.toast(getApplicationContext(), message);
			}

		});
	}
	private void sendVerifyCode(String mobile) {
		// The button is disabled and the countdown starts before the request is sent, so the
		// countdown runs even if the request fails.
		mTvGetcode.setText("60s后获取");
		mTvGetcode.setBackgroundResource(R.drawable.shape_circle_gray);
		mTvGetcode.setEnabled(false);
		mHandler.sendEmptyMessage(0);
		// The progress dialog is dismissed in both callbacks.
		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("mobile", mobile);
		http.addBodyParam("type", "login");
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.sendVerifyNum(), new MyHttpUtils.OnNetCallBack() {

			@Override
			public void success(String result) {
				mDialog.dismiss();
				// Only data.code "1" means the code was sent. Otherwise data.message says why.
				JsonObject data = JsonObject.parse(result).getJsonObject("data");
				MToast.toast(LoginTecActivity.this.getApplicationContext(), TextUtils.equals(data.getString("code"), "1") ? "短信验证码发送成功" : data.getString("message"));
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
	@Override
	protected void onResume() {

		super.onResume();
		// Logs the "Login" analytics event on every resume, not only on first display.
		MobclickAgent.onEvent(this,"Login");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Stops countdown message 0 so the handler posts no more ticks after the screen is gone.
        mHandler.removeMessages(0);
	}
	public static void start(Context context) {
		context.startActivity(new Intent(context, LoginTecActivity.class));
	}
}

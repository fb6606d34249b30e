/*
 * Handles teacher login with phone number and SMS code. It reuses the password-login layout and
 * changes its hints, input types and mode label at runtime. A valid 11-character number can
 * request a code, which starts the IxHandler countdown; the number and code are then posted,
 * unhashed, to the SMS login endpoint. A successful reply leads to the profile-completion screen,
 * which gets the phone number, or to the main tabs, as decided by isInfoCompleted. The mode label
 * switches back to password login and closes this screen.
 */
package com.fenvatix.kindergartenteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class LoginTecSmsActivity extends MybaseActivity {

	private EditText			mEtPhone;
	private EditText 			mEtVerfifyCode;
	private TextView 			mBtLogin;
	private TextView 			tvLoginPattern;
	private TextView 			mTvGetcode;
	private Handler mHandler = new IxHandler(this);
	/**
	 * Set by the click handlers; login posts this field as "mobile" rather than its account
	 * argument.
	 */
	private String mobile;
	private String password;


	// Counts the "get code" button down once per second, then re-enables it
	static class IxHandler extends Handler{
		/**
		 * The counter starts at 60 and is reset to 60 once the button is re-enabled, so each
		 * countdown begins the same way.
		 */
		private int ix = 60;
		WeakReference<LoginTecSmsActivity> mActivity;

		public IxHandler(LoginTecSmsActivity activity){
			mActivity = new WeakReference<LoginTecSmsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Trace: the tick with ix 60 shows "60s" and schedules the next in 1000 ms; the tick
			// with ix 1 sets the label, drops ix to 0 and resets the button at once.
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
		// Same layout as password login; initViews adjusts it for SMS mode.
		setMyContentView(R.layout.activity_logintec);
		hideTitle();
		initViews();
		initData();
	}
	@Override
	protected void initViews() {
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtPhone.setHint("请输入手机号");
		// Limits both inputs to a numeric keyboard, because the phone number and the SMS code are
		// entered as digits.
		mEtPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEtVerfifyCode = (EditText) findViewById(R.id.et_verifycode);
		mEtVerfifyCode.setHint("请输入验证码");
		mEtVerfifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		findViewById(R.id.tv_forgetpwd).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				GetbackPwdActivity.start(LoginTecSmsActivity.this);
			}
		});
		tvLoginPattern = (TextView) findViewById(R.id.tv_loginpattern);
		tvLoginPattern.setText("密码登录");
		tvLoginPattern.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				LoginTecActivity.start(LoginTecSmsActivity.this); finish();
			}
		});
		findViewById(R.id.bt_register).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				RegisterActivity.start(LoginTecSmsActivity.this);
			}
		});
		mBtLogin = (TextView) findViewById(R.id.bt_login);
		mBtLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mobile = mEtPhone.getText().toString();
				// The phone length is checked before the code; the code only has to be non-empty.
				if(mobile.length()!=11){
					MToast.toast(getApplicationContext(), "手机号非法");
				}else{
					password = mEtVerfifyCode.getText().toString();
					if(TextUtils.isEmpty(password)){
						MToast.toast(getApplicationContext(), "密码为空");
					}else{
						login(mobile,password);
					}
				}

			}
		});

		mTvGetcode = (TextView) findViewById(R.id.tv_getcode);
		// Made visible here so the code-request button appears in SMS mode.
		mTvGetcode.setVisibility(View.VISIBLE);
		mTvGetcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mobile = mEtPhone.getText().toString();
				if(mobile==null||mobile.length()!=11){
					MToast.toast(LoginTecSmsActivity.this.getApplicationContext(),"手机号非法");
				}else{
					sendVerifyCode(mobile);
				}
			}
		});
	}

	private void login(String account, String password) {
		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("mobile", mobile);
		// The SMS code is sent as typed, with no hashing.
		http.addBodyParam("smsVrfCode", password);
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.loginTecSms(), new MyHttpUtils.OnNetCallBack() {

			@Override
			public void success(String result) {
				mDialog.dismiss();
				JsonObject object = JsonObject.parse(result);
				// Success needs data.code "1"; otherwise data.message is shown in a toast.
				if(TextUtils.equals(object.getJsonObject("data").getString("code"),"1")){
					String isInfoComplete = object.getJsonObject("data").getString("isInfoCompleted");
					if("0".equals(isInfoComplete)){
                        Setting.getPreferences().saveCompletPageLogin(false);
						// Passes the phone number on so the profile-completion screen can use it.
						FillinInfoTecActivity.start(LoginTecSmsActivity.this,true,mobile);
					}else {
                        Setting.getPreferences().saveCompletPageLogin(true);
						MainTabActivity.show(LoginTecSmsActivity.this,0);
                    }
					// Closes the login screen after either route, so Back does not return to it.
					finish();
				}else{
					MToast.toast(LoginTecSmsActivity.this, object.getJsonObject("data").getString("message"));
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
		// The countdown UI starts before the network call and does not depend on its outcome.
		mTvGetcode.setText("60s后获取");
		mTvGetcode.setBackgroundResource(R.drawable.shape_circle_gray);
		mTvGetcode.setEnabled(false);
		mHandler.sendEmptyMessage(0);
		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("mobile", mobile);
		// type "login" is sent with the number.
		http.addBodyParam("type", "login");
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.sendVerifyNum(), new MyHttpUtils.OnNetCallBack() {

			@Override
			public void success(String result) {
				mDialog.dismiss();
				// Only data.code "1" means the code was sent. Otherwise data.message says why.
				JsonObject data = JsonObject.parse(result).getJsonObject("data");
				MToast.toast(LoginTecSmsActivity.this.getApplicationContext(), TextUtils.equals(data.getString("code"), "1") ? "短信验证码发送成功" : data.getString("message"));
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
		MobclickAgent.onEvent(this,"Login");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Removes any queued tick (message 0) so the static handler stops updating this activity's
        // views.
        mHandler.removeMessages(0);
	}
	public static void start(Context context) {
		context.startActivity(new Intent(context, LoginTecSmsActivity.class));
	}
}

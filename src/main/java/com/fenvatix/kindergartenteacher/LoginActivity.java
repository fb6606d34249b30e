/*
 * Signs a teacher in with a phone number and an SMS code. initData skips the screen when a user id
 * is already stored. Otherwise the two buttons check for an 11-character number and call
 * sendVerifyCode or login, which both post through MyHttpUtils and read data.code from the reply.
 * sendVerifyCode also starts a 60-step countdown on IxHandler that keeps the get-code button
 * disabled until it ends, and onDestroy removes the pending ticks. A successful login records
 * whether the profile is complete and opens either the profile form or the main tabs.
 */
package com.fenvatix.kindergartenteacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.base.set.MyappInfo;
import com.fenvatix.kindergartenteacher.base.set.Setting;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class LoginActivity extends MybaseActivity {
    private EditText mEtPhone, mEtVerfifyCode;
    private TextView mBtLogin, mTvGetcode;
    /**
     * Drives the resend countdown; it is held as a field so onDestroy can drop its queued
     * messages.
     */
    private Handler mHandler = new IxHandler(this);
    private String username, verifycode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_login);
        hideTitle();
        initViews();
        initData();
    }

    @Override
    protected void initViews() {

        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPhone.setHintTextColor(Color.parseColor("#AAAAAA"));
        mEtVerfifyCode = (EditText) findViewById(R.id.et_verifycode);
        mEtVerfifyCode.setHintTextColor(Color.parseColor("#AAAAAA"));
        mBtLogin = (TextView) findViewById(R.id.bt_login);
        mBtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                username = mEtPhone.getText().toString();
                // Only input of exactly 11 characters passes; the content is not checked further.
                if (username == null || username.length() != 11) {
                    MToast.toast(getApplicationContext(), "手机号不正确");
                } else {
                    verifycode = mEtVerfifyCode.getText().toString();
                    if (TextUtils.isEmpty(verifycode)) {
                        MToast.toast(getApplicationContext(), "验证码为空");
                    } else {
                        login(username, verifycode);
                    }
                }
            }
        });
        mTvGetcode = (TextView) findViewById(R.id.tv_getcode);
        mTvGetcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                username = mEtPhone.getText().toString();
                if (username == null || username.length() != 11) {
                    MToast.toast(getApplicationContext(), "手机号非法");
                } else {
                    sendVerifyCode(username);
                }
            }
        });
    }

    /**
     * Shows the dialog for the request and dismisses it on both callbacks.
     */
    private void login(String username, String verifycode) {
        mDialog.show();
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("mobile", username);
        http.addBodyParam("smsVrfCode", verifycode);
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.login(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String Result) {
                mDialog.dismiss();
                JsonObject object = JsonObject.parse(Result);
                // data.code "1" is success. isInfoCompleted "0" then sends the user to the profile
                // form with the flag saved false, and any other value goes to the main tabs with
                // it saved true. Either way this screen finishes, so back does not return to it.
                // Any other code shows data.message.
                if (TextUtils.equals(object.getJsonObject("data").getString("code"), "1")) {
                    String isInfoComplement = object.getJsonObject("data").getString("isInfoCompleted");
                    if ("0".equals(isInfoComplement)) {
                        Setting.getPreferences().saveCompletPageLogin(false);
                        FillinInfoTecActivity.start(LoginActivity.this, true, username);
                    } else {
                        Setting.getPreferences().saveCompletPageLogin(true);
                        MainTabActivity.show(LoginActivity.this,0);
                    }
                    finish();
                } else {
                    MToast.toast(LoginActivity.this, object.getJsonObject("data").getString("message"));
                }
            }

            @Override
            public void fail(int code, String reason) {
                mDialog.dismiss();
                MToast.toast(getApplicationContext(), reason);
            }
        });
    }

    /**
     * The button is disabled and the countdown starts before the request, so the countdown runs
     * even when sending fails.
     */
    private void sendVerifyCode(String username) {
        mTvGetcode.setText("60s后获取");
        mTvGetcode.setBackgroundResource(R.drawable.shape_circle_gray);
        mTvGetcode.setEnabled(false);
        mHandler.sendEmptyMessage(0);
        mDialog.show();
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("mobile", username);
        http.addBodyParam("type", "login");
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.sendVerifyNum(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String Result) {
                mDialog.dismiss();
                // Only data.code "1" means the code was sent. Otherwise data.message says why.
                JsonObject data = JsonObject.parse(Result).getJsonObject("data");
                MToast.toast(getApplicationContext(), TextUtils.equals(data.getString("code"), "1") ? "短信验证码发送成功" : data.getString("message"));
            }

            @Override
            public void fail(int code, String reason) {
                mDialog.dismiss();
                MToast.toast(getApplicationContext(), reason);
            }
        });
    }

    /**
     * A non-empty saved user id counts as logged in and goes straight to the main tabs, finishing
     * before the form is used.
     */
    @Override
    protected void initData() {
        String userId = MyappInfo.get_LoginInfoData().get_userId();
        if (!TextUtils.isEmpty(userId)) {
            MainTabActivity.show(this,0);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "Login");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the queued tick so the handler stops updating the button after the screen is gone.
        mHandler.removeMessages(0);
    }

    /**
     * Counts down on the main thread through delayed messages; the WeakReference keeps the queued
     * messages from holding the activity.
     */
    static class IxHandler extends Handler {
        /**
         * Seconds left; reset to 60 when the count ends, so the next send starts from 60 again.
         */
        private int ix = 60;
        WeakReference<LoginActivity> mActivity;

        public IxHandler(LoginActivity loginActivity) {
            mActivity = new WeakReference<>(loginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace: the first message shows 60s, then ix becomes 59 and the next tick is queued
            // 1000 ms later; the tick that shows 1s drops ix to 0, so the else branch resets the
            // text, background and enabled state. That gives 60 labels over about 59 seconds.
            mActivity.get().mTvGetcode.setText(ix + "s后获取");

            if (--ix > 0) {
                sendEmptyMessageDelayed(0, 1000);
            } else {
                ix = 60;
                mActivity.get().mTvGetcode.setText("获取验证码");
                mActivity.get().mTvGetcode.setBackgroundResource(R.drawable.shape_circular_orange);
                mActivity.get().mTvGetcode.setEnabled(true);
            }
        }
    }

    /**
     * Starts the login screen with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}

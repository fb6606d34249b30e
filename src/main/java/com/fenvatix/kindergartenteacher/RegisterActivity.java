/*
 * Runs the account registration screen: a code button that posts the phone number and starts a
 * countdown, and a register button that checks the fields one by one before posting the form. The
 * click handlers copy the field texts into the phone, code, pwd, repwd and account fields, and
 * register() reads those copies, so it only sends what the last register tap validated. IxHandler
 * drives the countdown by reposting a message to itself once a second, then restores the button.
 * Both requests show the shared progress dialog and dismiss it in either callback, and judge
 * success by data.code being "1" in the JSON reply.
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
import com.fenvatix.kindergartenteacher.h5.H5Activity;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.utils.Md5;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends MybaseActivity {

    private TextView mTvGetcode;
    /**
     * phone, code, pwd, account and repwd hold the values last read by the click handlers and are
     * what register() sends.
     */
    private String phone;
    private String code;
    private String pwd;
    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, here the
     * main thread, so handleMessage may update views.
     */
    private Handler mHandler = new IxHandler(this);
    private EditText etPhone;
    private EditText etVerifyCode;
    private EditText etAccount;
    private String account;
    private EditText etPwd;
    private EditText etRepwd;
    private String repwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_register);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("注册");
        setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Activity.showH5(RegisterActivity.this, null, null, "http://24.kindergarten.example/Weixin/App/service", "用户服务条款", null);
            }
        });
        mTvGetcode = (TextView) findViewById(R.id.tv_getcode);
        mTvGetcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                phone = etPhone.getText().toString();
                // Requesting a code needs exactly 11 characters, while the register button below
                // only requires a non-empty phone.
                if (phone == null || phone.length() != 11) {
                    MToast.toast(getApplicationContext(), "手机号非法");
                } else {
                    sendVerifyCode(phone);
                }
            }
        });
        findViewById(R.id.bt_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断手机号
                phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    MToast.toast(RegisterActivity.this, "手机号为空");
                    return;
                }
                code = etVerifyCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    MToast.toast(RegisterActivity.this, "验证码为空");
                    return;
                }
                //判断密码是否为空
                pwd = etPwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    MToast.toast(RegisterActivity.this, "密码为空");
                    return;
                }
                // Counted in chars, so lengths 8 to 16 inclusive pass; the character checks on pwd
                // run later, after the account checks.
                if (pwd.length() < 8 || pwd.length() > 16) {
                    MToast.toast(RegisterActivity.this, "至少8-16位数字加字母");
                    return;
                }
                //判断重复密码
                repwd = etRepwd.getText().toString();
                if (TextUtils.isEmpty(repwd)) {
                    MToast.toast(RegisterActivity.this, "重复密码为空");
                    return;
                }
                //判断账号是否为空
                account = etAccount.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    MToast.toast(RegisterActivity.this, "账号为空");
                    return;
                }
                // Length is checked before the pattern below, and both failures show the same
                // message.
                if (account.length() < 6 || account.length() > 10) {
                    MToast.toast(RegisterActivity.this, "账号要求6-10位，字母开头");
                    return;
                }
                //账号要求6-10位，字母开头
                Pattern p = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]*$");
                Matcher m = p.matcher(account);
                boolean rs = m.matches();
                if (!rs) {
                    MToast.toast(RegisterActivity.this,"账号要求6-10位，字母开头");
                    return;
                }
                //密码应为数字加字母
                p = Pattern.compile("^[a-zA-Z0-9_]*$");
                m = p.matcher(pwd);
                if(!m.matches()){
                    MToast.toast(RegisterActivity.this,"密码应为数字加字母");
                    return;
                }
                //密码应必须包含数字
                p = Pattern.compile("^[a-zA-Z]*$");
                m = p.matcher(pwd);
                if(m.matches()){
                    MToast.toast(RegisterActivity.this,"密码应必须包含数字");
                    return;
                }
                //密码应必须包含字母
                p = Pattern.compile("^[0-9]*$");
                m = p.matcher(pwd);
                if(m.matches()){
                    MToast.toast(RegisterActivity.this,"密码应必须包含字母");
                    return;
                }
                //判断密码是否一致
                if (!TextUtils.equals(pwd, repwd)) {
                    MToast.toast(RegisterActivity.this, "密码不一致");
                    return;
                }
                register();
            }
        });
        etPhone = (EditText) findViewById(R.id.et_phone);
        etVerifyCode = (EditText) findViewById(R.id.et_verifycode);
        etPwd = (EditText) findViewById(R.id.et_password);
        etAccount = (EditText) findViewById(R.id.et_account);
        etRepwd = (EditText) findViewById(R.id.et_repassword);
    }

    @Override
    protected void initData() {

    }

    /**
     * Both pwd and repwd are sent as the MD5 of pwd, which the click handler has already required
     * to equal repwd. On data.code "1" it opens FillinInfoTecActivity with the phone and finishes,
     * removing this form from the back stack; otherwise data.message is toasted.
     */
    private void register() {
        mDialog.show();
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("mobile", phone);
        http.addBodyParam("smsVrfCode", code);
        http.addBodyParam("acct", account);
        http.addBodyParam("pwd", Md5.toMD5(pwd));
        http.addBodyParam("repwd", Md5.toMD5(pwd));
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.register(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                mDialog.dismiss();
                JsonObject object = JsonObject.parse(result);
                if (TextUtils.equals(object.getJsonObject("data").getString("code"), "1")) {//成功
                    FillinInfoTecActivity.start(RegisterActivity.this, true, phone);
                    finish();
                } else {
                    MToast.toast(RegisterActivity.this, object.getJsonObject("data").getString("message"));
                }
            }

            @Override
            public void fail(int code, String message) {
                mDialog.dismiss();
                MToast.toast(getApplicationContext(), message);
            }
        });
    }

    /**
     * The button is locked and the countdown started before the request goes out, so it stays
     * disabled for the full countdown whether the request succeeds or fails.
     */
    private void sendVerifyCode(String mobile) {
        mTvGetcode.setText("60s后获取");
        mTvGetcode.setBackgroundResource(R.drawable.shape_circle_gray);
        mTvGetcode.setEnabled(false);
        // Sent without delay; IxHandler's first pass rewrites the "60s" text set above and begins
        // the one-second chain.
        mHandler.sendEmptyMessage(0);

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
                MToast.toast(getApplicationContext(), TextUtils.equals(data.getString("code"), "1") ? "短信验证码发送成功" : data.getString("message"));
            }

            @Override
            public void fail(int code, String message) {
                mDialog.dismiss();
                MToast.toast(getApplicationContext(), message);
            }
        });
    }

    /**
     * Static with only a weak reference, so delayed messages still queued do not keep a finished
     * activity reachable.
     */
    static class IxHandler extends Handler {
        /**
         * Seconds left; one counter per activity, reset to 60 when a countdown ends so the next
         * one starts afresh.
         */
        private int ix = 60;
        WeakReference<RegisterActivity> mActivity;

        public IxHandler(RegisterActivity activity) {
            mActivity = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterActivity activity = mActivity.get();
            // The activity may already have been collected while the countdown runs
            if (activity == null) {
                return;
            }
            // The first message shows 60s and leaves ix at 59, and each later one, 1000 ms apart,
            // shows one less. The message that shows 1s drops ix to 0, so the else branch replaces
            // that text at once, re-enabling the button about 59 seconds after the tap.
            activity.mTvGetcode.setText(ix + "s后获取");
            ix--;
            if (ix > 0) {
                sendEmptyMessageDelayed(0, 1000);
            } else {
                ix = 60;
                activity.mTvGetcode.setText("获取验证码");
                activity.mTvGetcode.setBackgroundResource(R.drawable.shape_circular_orange);
                activity.mTvGetcode.setEnabled(true);
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }
}

/*
 * Shows a teacher's class summary tab and routes the user to the related screens. When the host
 * activity is ready, the fragment registers a receiver for two reload broadcasts, inflates its
 * layout, wires the click handlers, then POSTs for the summary. A successful response fills in the
 * school, teacher name, phone and invite code; a failed one keeps any earlier data and shows a
 * toast, or shows a retry page if nothing has loaded yet. Rows open other screens, three of them
 * only once a class id is known, and the login row confirms and then posts a logout. A
 * runtime-permission helper places a call to the teacher's phone from the loaded data.
 */
package com.fenvatix.kindergartenteacher.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.EventManagerActivity;
import com.fenvatix.kindergartenteacher.FillinInfoTecActivity;
import com.fenvatix.kindergartenteacher.LevalFliterActivity;
import com.fenvatix.kindergartenteacher.LoginTecActivity;
import com.fenvatix.kindergartenteacher.MainTabActivity;
import com.fenvatix.kindergartenteacher.MyMessageActivity;
import com.fenvatix.kindergartenteacher.NotifyListActivity;
import com.fenvatix.kindergartenteacher.PhotoListActivity;
import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.StudentListActivity;
import com.fenvatix.kindergartenteacher.base.AppManager;
import com.fenvatix.kindergartenteacher.base.BaseFragment2;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.base.set.MyappInfo;
import com.fenvatix.kindergartenteacher.data.CenterData;
import com.fenvatix.kindergartenteacher.h5.H5Activity;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.share.SocialShare;
import com.fenvatix.kindergartenteacher.utils.AppTools;
import com.fenvatix.kindergartenteacher.utils.MyLog;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class CenterFragment extends BaseFragment2 {
    public final static String TAG = CenterFragment.class.getName();
    /**
     * Last successfully parsed summary, null until the first load succeeds. Only a non-null parse
     * result replaces it, so a failed reload leaves the old values in place; fail() checks it to
     * choose between a toast and the empty page.
     */
    private CenterData data;
    private boolean isUser;
    private boolean isClass;
    private View rootView;
    /**
     * Set in onCreate by casting getActivity(), so this fragment throws ClassCastException in any
     * host other than MainTabActivity. It is used for receiver registration, toasts, analytics and
     * starting screens.
     */
    private MainTabActivity activity;
    private TextView kindergarten_textview;
    private TextView edit_userinfo_textview;
    private TextView name_textview;
    private LinearLayout name_layout;
    private TextView number_textview;
    private LinearLayout number_layout;
    private TextView code_textview;
    private LinearLayout member_layout;
    private LinearLayout holiday_layout;
    private LinearLayout alert_layout;
    private LinearLayout photo_layout;
    private LinearLayout event_manager_layout;
    private LinearLayout message_center_layout;
    private LinearLayout about_layout;
    private TextView version_textview;
    private LinearLayout login_status_layout;
    private TextView login_status_textview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here because onActivityCreated registers the receiver on it, and onDestroy
        // unregisters from the same object.
        activity = (MainTabActivity) getActivity();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_class_action");
        filter.addAction("edit_userinfo_action");
        // Registered before the first request, so a broadcast that arrives during the initial load
        // still triggers refresh(); it pairs with unregisterReceiver in onDestroy.
        activity.registerReceiver(mReceiver, filter);
        // Inflated without attaching and handed to the base class; initViews must run after this
        // because every findViewById goes through rootView.
        rootView = mInflater.inflate(R.layout.fragment_center, getContentGroup(), false);
        setContentView(rootView);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("班级管理");
        // The invite button always logs an analytics event but only opens the share sheet once a
        // summary with share data has loaded; before that, tapping it does nothing visible.
        setTitleRightInfo("邀请", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(activity,"invite");
                SocialShare share = new SocialShare(activity);
                if (data != null && data.shareData != null)
                    share.show(data.shareData.title, data.shareData.content, data.shareData.image_url, data.shareData.click_url);
            }
        });
        kindergarten_textview = (TextView) rootView.findViewById(R.id.kindergarten_textview);
        edit_userinfo_textview = (TextView) rootView.findViewById(R.id.edit_userinfo_textview);
        edit_userinfo_textview.setOnClickListener(clickListener);
        name_textview = (TextView) rootView.findViewById(R.id.name_textview);
        name_layout = (LinearLayout) rootView.findViewById(R.id.name_layout);
        number_textview = (TextView) rootView.findViewById(R.id.number_textview);
        number_layout = (LinearLayout) rootView.findViewById(R.id.number_layout);
        code_textview = (TextView) rootView.findViewById(R.id.code_textview);
        member_layout = (LinearLayout) rootView.findViewById(R.id.member_layout);
        member_layout.setOnClickListener(clickListener);
        holiday_layout = (LinearLayout) rootView.findViewById(R.id.holiday_layout);
        holiday_layout.setOnClickListener(clickListener);
        alert_layout = (LinearLayout) rootView.findViewById(R.id.alert_layout);
        alert_layout.setOnClickListener(clickListener);
        photo_layout = (LinearLayout) rootView.findViewById(R.id.photo_layout);
        photo_layout.setOnClickListener(clickListener);
        event_manager_layout = (LinearLayout) rootView.findViewById(R.id.event_manager_layout);
        event_manager_layout.setOnClickListener(clickListener);
        message_center_layout = (LinearLayout) rootView.findViewById(R.id.message_center_layout);
        message_center_layout.setOnClickListener(clickListener);
        about_layout = (LinearLayout) rootView.findViewById(R.id.about_layout);
        about_layout.setOnClickListener(clickListener);
        version_textview = (TextView) rootView.findViewById(R.id.version_textview);
        // The version label comes from the stored client info, not from the network summary, so it
        // shows even when loading fails.
        version_textview.setText(MyappInfo.get_ClientInfoData().get_clientVersion());
        login_status_layout = (LinearLayout) rootView.findViewById(R.id.login_status_layout);
        login_status_layout.setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {
        // The loading state stays up until one of the request callbacks hides it or swaps in
        // another page.
        showLoading();
        requestData();


    }

    private void requestData() {

        MyLog.i("debug", "requestData...");
        MyHttpUtils http = new MyHttpUtils();
        // Asynchronous: the result arrives in success() or fail() below, and either one may run
        // after several refresh() calls if broadcasts arrive close together.
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getCenterInfo(), new MyHttpUtils.OnNetCallBack() {

            @Override
            public void success(String result) {
                JsonObject object = JsonObject.parse(result);
                MyLog.i("debug", "result = " + result);
                // Only the "data" child is parsed. A null parse result shows the empty page but
                // does not clear an earlier summary held in data.
                CenterData responseData = CenterData.parser(object.getJsonObject("data"));
                if (responseData == null) {
                    showNullContentPage("暂无数据");
                } else {
                    data = responseData;
                    // Views are filled before the loading page is hidden, so the content appears
                    // already populated.
                    initPages();
                    hideOtherPage();
                }


            }


            @Override
            public void fail(int code, String message) {
                // For example, if the very first load fails, data is null and the retry page shows
                // the server message; if a reload after a broadcast fails, the previous values
                // stay on screen and only a toast appears.
                hideOtherPage();
                if (data != null) {
                    MToast.toast(activity,"加载失败啦，请重试~");
                } else {
                    showNullContentPage(message);
                }

            }
        });
    }

    /**
     * The four text fields are set only when class info is present; otherwise they keep whatever
     * text they had before, from the layout or an earlier load.
     */
    private void initPages() {
        if (data.classInfo !=  null) {
            kindergarten_textview.setText(data.classInfo.school_name);
            name_textview.setText(data.classInfo.teacher_info.name);
            number_textview.setText(data.classInfo.teacher_info.tel);
            code_textview.setText(data.classInfo.invite_code);
        }


        // These calls repeat the ones in initViews with the same listener; setOnClickListener
        // replaces rather than adds, so each view still has one handler. The login row is not
        // included and relies on initViews alone.
        edit_userinfo_textview.setOnClickListener(clickListener);
        member_layout.setOnClickListener(clickListener);
        holiday_layout.setOnClickListener(clickListener);
        alert_layout.setOnClickListener(clickListener);
        photo_layout.setOnClickListener(clickListener);
        event_manager_layout.setOnClickListener(clickListener);
        message_center_layout.setOnClickListener(clickListener);
        about_layout.setOnClickListener(clickListener);

    }

    /**
     * Wraps the base overload: hides the other pages, then shows the empty page with the message
     * and a retry action that runs refresh().
     */
    private void showNullContentPage(String message) {
        hideOtherPage();
        showNullContentPage(new onRefreshContentListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        }, message);
    }

    /**
     * Same steps as initData; shared by the retry button and both broadcast actions.
     */
    private void refresh() {
        showLoading();
        requestData();

    }
   
    @Override
    public void onDestroy() {
        // Matches the registration in onActivityCreated on the same activity object.
        activity.unregisterReceiver(mReceiver);
        super.onDestroy();

    }

    /**
     * Both actions lead to the same full reload. TextUtils.equals compares null safely, so an
     * intent without an action matches neither branch.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                MyLog.i("debug", "intent.getAction() = " + intent.getAction());
                if (TextUtils.equals(intent.getAction(), "add_class_action")) {
                    refresh();
                }
                if (TextUtils.equals(intent.getAction(), "edit_userinfo_action")) {
                    refresh();
                }
            }

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_userinfo_textview:
                    MobclickAgent.onEvent(activity, "Editor");
                    // Before the summary loads, or without class info, the form opens with no phone.
                    FillinInfoTecActivity.start(getActivity(), false, data == null || data.classInfo == null ? null : data.classInfo.teacher_info.tel);

                    break;
                case R.id.member_layout:
                    // Member list and the event and message screens open regardless of whether the
                    // summary has loaded.
                    StudentListActivity.start(getActivity());

                    break;

                case R.id.holiday_layout:
                    // Holiday, alert and photo screens open only when the class info has a
                    // non-empty id; otherwise the tap is ignored with no feedback.
                    if (data.classInfo != null && !TextUtils.isEmpty(data.classInfo.id)) {

                        LevalFliterActivity.start(getActivity());

                    }
                    break;
                case R.id.alert_layout:
                    if (data.classInfo != null && !TextUtils.isEmpty(data.classInfo.id)) {
                        NotifyListActivity.start(getActivity());
                    }
                    break;
                case R.id.photo_layout:
                    if (data.classInfo != null && !TextUtils.isEmpty(data.classInfo.id)) {
                        PhotoListActivity.start(activity);
                    }
                    break;

                case R.id.event_manager_layout:
                    EventManagerActivity.startPage(activity);

                    break;

                case R.id.message_center_layout:
                    MyMessageActivity.start(getActivity());
                    break;
                case R.id.about_layout:
                    // Opens the about page in the in-app web screen with a fixed address and
                    // title.
                    H5Activity.showH5(activity, null, null,
                            "http://app.example/Weixin/App/about_teacher", "关于示例应用", null);
                    break;

                case R.id.login_status_layout:
                    // The exit confirmation appears only when a user id is stored; with an empty
                    // id the row does nothing. Confirming dismisses the dialog and then calls
                    // logout(), while cancelling only dismisses it.
                    if (!TextUtils.isEmpty(MyappInfo.get_LoginInfoData().get_userId())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("确认退出吗？");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                logout();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                    break;


            }
        }
    };
    /**
     * Request code that onRequestPermissionsResult matches; any other code goes to the superclass.
     */
    public static final int CALL_PHONE = 3;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When granted, the call goes to the teacher phone from the loaded class info; when
        // denied, a toast asks the user to enable the permission in settings.
        if (requestCode == CALL_PHONE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppTools.callPhone(data.classInfo.teacher_info.tel);

            } else {
                MToast.toast(activity, "您没有授权拨打电话权限，请在设置中打开授权");
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * Checks every permission and requests them only when at least one is missing.
     */
    private void requestThePermission(String[] permissions, int requestCode) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isOk = false;
            // isOk ends true only if all permissions are granted, because the loop stops at the
            // first denial. For example, with two permissions where the first is granted and the
            // second denied, isOk is false after the second check.
            for (int i=0;i< permissions.length;i++) {
                int hasCallPhonePermission = activity.checkSelfPermission(permissions[i]);
                if (hasCallPhonePermission == PackageManager.PERMISSION_GRANTED)
                    isOk = true;
                else
                    isOk = false;

                if (!isOk) {
                    break;
                }
            }


            if (!isOk) {
                // If the system says a rationale should be shown, the user is only told to grant
                // it in settings; otherwise the system dialog opens and its answer arrives in
                // onRequestPermissionsResult with the same request code.
                if (activity.shouldShowRequestPermissionRationale(permissions[0])) {
                    MToast.toast(activity, "您没有授权拨打电话权限，请在设置中打开授权");
                } else {
                    activity.requestPermissions(permissions, requestCode);
                }
                // Returning here means no call is placed now; the call happens only on a later
                // grant.
                return;
            } else {
                AppTools.callPhone(data.classInfo.teacher_info.tel);

            }
        }else{
            // Pre-Marshmallow
            AppTools.callPhone(data.classInfo.teacher_info.tel);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause, so the analytics time on this
        // page covers only the period it is visible.
        MobclickAgent.onPageStart("CenterFragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CenterFragment");
    }

    /**
     * Shows the progress dialog if the base class provides one, then POSTs to the logout URL; both
     * callbacks hide the dialog before doing anything else.
     */
    private void logout() {
        if (mDialog != null)
            mDialog.show();
        MyLog.i("debug", "requestData...");
        MyHttpUtils http = new MyHttpUtils();
        String url = RequstManagerWraper.getLogoutUrl();
        http.send(HttpRequest.HttpMethod.POST, url, new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                if (mDialog != null)
                    mDialog.hide();
                JsonObject object = JsonObject.parse(result);
                MyLog.i("debug", "result = " + result);
                // Code and message both come from the "data" object; only the code "1" counts as
                // success, and an empty message falls back to a default text.
                String code = object.getJsonObject("data").getString("code");
                String message = object.getJsonObject("data").getString("message");
                if (TextUtils.equals(code, "1")) {
                    MToast.toast(activity, TextUtils.isEmpty(message) ? "退出登录成功！" : message);
                    // Order: the stored login is cleared first, then the open screens are finished
                    // through the app manager, and finally the login screen is started using the
                    // cached host activity as its context.
                    MyappInfo.get_LoginInfoData().logout();
                    AppManager.getAppManager().finishAllActivity();
                    LoginTecActivity.start(activity);
                } else {
                    MToast.toast(activity, TextUtils.isEmpty(message) ? "退出登录失败！" : message);
                }
            }


            @Override
            public void fail(int code, String message) {
                if (mDialog != null)
                    mDialog.hide();
                // A network failure leaves the login state untouched, so the user stays signed in
                // and can try again.
                MToast.toast(activity, "退出登录失败！，请重试~");

            }
        });
    }

}

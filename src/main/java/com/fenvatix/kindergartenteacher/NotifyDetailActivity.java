/*
 * Shows the text of one kindergarten notice and lets the reader send a receipt (回执) confirming it.
 * start packs noticeId, is_receipt and content into the Intent. initData reads them back and sets
 * the submit button's state from is_receipt. Tapping submit shows mDialog and posts the notice id
 * to the confirm endpoint. A success status closes the screen, and any other status shows the
 * server's message.
 */
package com.fenvatix.kindergartenteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.adapter.ReceiptAdapter;
import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.data.ReceiptData;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 幼儿园通知详情
 */
public class NotifyDetailActivity extends MybaseActivity {
    private String noticeId;
    /**
     * A string code from the caller. "0" hides the submit button, "2" shows it as already
     * confirmed, and any other value, including null, leaves it tappable.
     */
    private String is_receipt;
    private String content;
    private TextView tvContent;
    private Button btSubmit;

    private ReceiptAdapter adapter;

    private List<ReceiptData> receiptList = new ArrayList<ReceiptData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_notifydetail);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("幼儿园通知");
        setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyDetailActivity.this.finish();
            }
        });

        tvContent = (TextView) findViewById(R.id.tv_content);
        btSubmit = (Button) findViewById(R.id.bt_submit);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request, and both callbacks dismiss it.
                mDialog.show();
                submitcallback();
            }
        });

    }

    @Override
    protected void initData() {
        noticeId = getIntent().getStringExtra("noticeId");
        is_receipt = getIntent().getStringExtra("is_receipt");
        if (TextUtils.equals(is_receipt, "0")) {
            // With "0" there is nothing to confirm, so the button is removed from the layout
            // entirely.
            btSubmit.setVisibility(View.GONE);
        } else if (TextUtils.equals(is_receipt, "2")) {//已回执
            btSubmit.setText("已回执");
            // Disabling the button stops a second receipt from being sent for a notice that is
            // already confirmed.
            btSubmit.setEnabled(false);
            btSubmit.setBackgroundColor(getResources().getColor(R.color.text_gray));
        }

        content = getIntent().getStringExtra("content");
        tvContent.setText(content);

        adapter = new ReceiptAdapter(this, receiptList);
    }

    private void submitcallback() {
        MyHttpUtils http = new MyHttpUtils();
        // The notice is identified only by the id taken from the Intent's "noticeId" extra.
        http.addBodyParam("id", noticeId);
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getnoticeConfirmUrl(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                mDialog.dismiss();
                JsonObject object = JsonObject.parse(result);
                // Only a status of "1" counts as success. Success shows a toast and finishes, so
                // the user returns to the previous screen.
                if (TextUtils.equals(object.getJsonObject("data").getString("status"), "1")) {
                    MToast.toast(NotifyDetailActivity.this, "回执成功");
                    finish();
                } else {
                    // For any other status the screen stays open and the button stays enabled, so
                    // the user can try again.
                    MToast.toast(NotifyDetailActivity.this, object.getJsonObject("data").getString("message"));
                }
            }

            @Override
            public void fail(int code, String message) {
                // A network failure only closes the dialog; no message is shown to the user.
                mDialog.dismiss();
            }
        });


    }


    /**
     * The keys written here must match the getStringExtra keys in initData. A key written under
     * any other name reads back as null there.
     */
    public static void start(Context context, String noticeId, String is_receipt, String content) {
        Intent it = new Intent(context, NotifyDetailActivity.class);
        it.putExtra("content", content);
        it.putExtra("noticeId", noticeId);
        it.putExtra("is_receipt", is_receipt);

        context.startActivity(it);
    }
}

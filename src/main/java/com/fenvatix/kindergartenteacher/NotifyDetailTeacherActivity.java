/*
 * Teacher-side view of one notice: its text plus the list of receipts sent for it. initData binds
 * ReceiptAdapter to receiptList, shows loading and calls getData. getData posts the noticeId from
 * the Intent. It then fills receiptList from receiptList in the response and sets the text view
 * from the parsed notice object. A failure shows an error page whose retry runs the same request
 * again.
 */
package com.fenvatix.kindergartenteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.adapter.ReceiptAdapter;
import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.data.NoticeData;
import com.fenvatix.kindergartenteacher.data.ReceiptData;
import com.fenvatix.kindergartenteacher.json.JsonArray;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 幼儿园通知详情-老师
 */
public class NotifyDetailTeacherActivity extends MybaseActivity {
    private ListView listView;
    /**
     * Filled only inside the success callback, so it is null until the first successful response.
     */
    private NoticeData notice;
    private TextView tvContent;

    private List<ReceiptData> receiptList = new ArrayList<ReceiptData>();
    private ReceiptAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_notifydetail_teacher);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("幼儿园通知");
        setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyDetailTeacherActivity.this.finish();
            }
        });

        tvContent = (TextView) findViewById(R.id.tv_content);
        listView = (ListView) findViewById(R.id.lv);

    }

    @Override
    protected void initData() {

        adapter = new ReceiptAdapter(this, receiptList);
        listView.setAdapter(adapter);
        showLoading();
        getData();
    }

    private void getData() {
        // Reads the id from the Intent on each call, so a retry sends the same notice id as the
        // first request.
        String noticeId = getIntent().getStringExtra("noticeId");
        showLoading();
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("noticeId", noticeId);
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getnoticeUrl(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                hideOtherPage();
                JsonObject object = JsonObject.parse(result);

                // Both the receipt array and the notice object come from the same "data" object of
                // one response.
                JsonArray array = object.getJsonObject("data").getJsonArray("receiptList");

                notice = NoticeData.parse(object.getJsonObject("data").getJsonObject("notice"));

                // Receipts are appended without clearing receiptList first, and a null array adds
                // nothing.
                for (int i = 0; array != null && i < array.size(); i++) {
                    receiptList.add(ReceiptData.parse((JsonObject) array.get(i)));
                }
                adapter.notifyDataSetChanged();

                // With no receipts, the view with id tv_review_condition is hidden. The list under
                // it would be empty anyway.
                if (receiptList.size() == 0) {
                    findViewById(R.id.tv_review_condition).setVisibility(View.GONE);
                }
                // Uses the content field of the parsed notice object, not the Intent.
                tvContent.setText(notice.content);
            }

            @Override
            public void fail(int code, String message) {

                hideOtherPage();
                showNullContentPage(new onRefreshContentListener() {
                    @Override
                    public void onRefresh() {
                        // The retry shows the loading page again before repeating the request.
                        showLoading();
                        getData();
                    }
                }, message);
            }
        });

    }

    /**
     * Only the notice id is passed; all other data is fetched by getData.
     */
    public static void start(Context context, String noticeId) {
        Intent it = new Intent(context, NotifyDetailTeacherActivity.class);
        it.putExtra("noticeId", noticeId);
        context.startActivity(it);
    }
}

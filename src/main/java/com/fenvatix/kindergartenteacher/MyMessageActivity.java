/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. Opening the screen
 * clears the stored unread-message flag before the first page is requested. getData posts pageNum
 * with a page size of 20 and parses the msgList array. Page 1 replaces messageList and later pages
 * append to it. When the list is still empty after a successful load, an empty-content page with a
 * retry action is shown instead.
 */
package com.fenvatix.kindergartenteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvatix.kindergartenteacher.adapter.MessageAdapter;
import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.base.set.Setting;
import com.fenvatix.kindergartenteacher.data.MessageData;
import com.fenvatix.kindergartenteacher.json.JsonArray;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.view.xlist.XListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class MyMessageActivity extends MybaseActivity {
    private XListView xlv;

    /**
     * The page to request next. Refresh sets it back to 1 and load-more increments it before
     * getData reads it.
     */
    private int pageNum = 1;
    private MessageAdapter adapter;
    private List<MessageData> messageList = new ArrayList<MessageData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_myleval);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("我的消息");
        setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMessageActivity.this.finish();
            }
        });

        xlv = (XListView) findViewById(R.id.xlv);
        // The divider height is 1 raw pixel; it is not converted from dp.
        xlv.setDividerHeight(1);
        xlv.setPullLoadEnable(true);
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                pageNum++;
                getData();
            }
        });

    }

    @Override
    protected void initData() {
        // Clears the unread flag as soon as the screen opens, before any message has loaded, so
        // the flag resets even if the request then fails.
        Setting.getPreferences().setHasUnreadMessage(false);
        adapter = new MessageAdapter(this, messageList);
        xlv.setAdapter(adapter);
        showLoading();
        getData();

    }

    private void getData() {
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("pageNum", pageNum + "");
        http.addBodyParam("pageSize", "20");
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getmsgListUrl(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                hideOtherPage();
                stop();
                JsonObject object = JsonObject.parse(result);
                // A refresh or first load clears the old messages; a load-more keeps them and adds
                // the new page after them.
                if (pageNum == 1) {
                    messageList.clear();
                }

                JsonArray array = object.getJsonObject("data").getJsonArray("msgList");
                // The array != null test makes a missing msgList behave like an empty page.
                for (int i = 0; array != null && i < array.size(); i++) {
                    messageList.add(MessageData.parser((JsonObject) array.get(i)));
                }

                // This checks the whole accumulated list, not just this page. So an empty later
                // page never shows the empty-content page once earlier messages exist.
                if (messageList.size() == 0) {
                    showNullContentPage(new onRefreshContentListener() {
                        @Override
                        public void onRefresh() {
                            // Retries with the current pageNum, which is 1 when the first load
                            // came back empty.
                            getData();
                        }
                    }, "暂无数据");
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(int code, String message) {
                hideOtherPage();
                stop();
                // On failure the list keeps what it had. The error page shows the server's
                // message, and its retry calls getData again.
                showNullContentPage(new onRefreshContentListener() {
                    @Override
                    public void onRefresh() {
                        getData();
                    }
                }, message);
            }
        });
    }

    private void stop() {
        xlv.stopLoadMore();
        xlv.stopRefresh();
    }

    public static void start(Context context) {
        Intent it = new Intent(context, MyMessageActivity.class);
        context.startActivity(it);
    }
}

/*
 * Shows the signed-in user's leave records as a paged list with pull-to-refresh and load-more.
 * onCreate runs initViews and then initData. initData binds HolidayAdapter to holidayList and
 * requests the first page. getData posts pageNum and a page size of 20, then either replaces the
 * list or appends to it, depending on the page. Both the refresh and load-more gestures change
 * pageNum before calling getData, so the request always reads the field as the gesture left it.
 */
package com.fenvatix.kindergartenteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvatix.kindergartenteacher.adapter.HolidayAdapter;
import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.data.HolidayData;
import com.fenvatix.kindergartenteacher.json.JsonArray;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.view.xlist.XListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的请假
 */
public class MyLevalActivity extends MybaseActivity {
    private XListView xlv;

    /**
     * Starts at 1. onRefresh resets it to 1 and onLoadMore increments it, and getData sends
     * whatever value it currently holds.
     */
    private int pageNum = 1;
    private HolidayAdapter adapter;
    /**
     * Passed to HolidayAdapter in initData. getData edits this list in place and then calls
     * notifyDataSetChanged.
     */
    private List<HolidayData> holidayList = new ArrayList<HolidayData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_myleval);
        // initViews must run first, because initData calls setAdapter on the xlv that initViews
        // looks up.
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("我的请假");
        setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLevalActivity.this.finish();
            }
        });

        xlv = (XListView) findViewById(R.id.xlv);
        // Enables the load-more gesture, which is what triggers onLoadMore.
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
        adapter = new HolidayAdapter(this, holidayList);
        xlv.setAdapter(adapter);
        showLoading();
        getData();

    }

    private void getData() {
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("pageNum", pageNum + "");
        http.addBodyParam("pageSize", "20");
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getHolidayListUrl(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                hideOtherPage();
                stop();
                JsonObject object = JsonObject.parse(result);
                // Page 1 replaces the contents and later pages append to them. For example, after
                // one load more, pageNum is 2 and up to 20 records are added after the first 20.
                if (pageNum == 1) {
                    holidayList.clear();
                }

                JsonArray array = object.getJsonObject("data").getJsonArray("holidayList");
                // A missing holidayList array is treated as an empty page, so the list stays as it
                // was.
                for (int i = 0; array != null && i < array.size(); i++) {
                    holidayList.add(HolidayData.parse((JsonObject) array.get(i)));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(int code, String message) {
                hideOtherPage();
                stop();
                showNullContentPage(new onRefreshContentListener() {
                    @Override
                    public void onRefresh() {
                        getData();
                    }
                }, message);
            }
        });
    }

    /**
     * Ends both the refresh and load-more indicators, because either gesture can have started the
     * request.
     */
    private void stop() {
        xlv.stopLoadMore();
        xlv.stopRefresh();
    }

    public static void start(Context context) {
        Intent it = new Intent(context, MyLevalActivity.class);
        context.startActivity(it);
    }
}

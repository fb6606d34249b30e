/*
 * Teacher-side paged list of kindergarten notices. It also has a button that opens
 * AddNotifyActivity to create a new notice. Refresh resets pageNum to 1, load-more increments it,
 * and getData posts the page with size 20, replacing noticeList on page 1 and appending on later
 * pages. Tapping a row opens NotifyDetailTeacherActivity for that notice's id. onRestart reloads
 * page 1 each time the activity comes back from the stopped state.
 */
package com.fenvatix.kindergartenteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.fenvatix.kindergartenteacher.adapter.NoticeAdapter;
import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.data.NoticeData;
import com.fenvatix.kindergartenteacher.json.JsonArray;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.utils.AppTools;
import com.fenvatix.kindergartenteacher.view.xlist.XListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 幼儿园通知
 * teacher
 */
public class NotifyListActivity extends MybaseActivity {
    private Button btCreate;
    private XListView xlv;
    private int pageNum = 1;
    private NoticeAdapter adapter;
    private List<NoticeData> noticeList = new ArrayList<NoticeData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_addnotitymember);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("幼儿园通知");
        setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyListActivity.this.finish();
            }
        });

        // The layout's tv_send button is relabelled here and used as the create-notice button.
        btCreate = (Button) findViewById(R.id.tv_send);
        btCreate.setText("创建通知");
        btCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNotifyActivity.start(NotifyListActivity.this);
            }
        });

        xlv = (XListView) findViewById(R.id.xlv);
        xlv.setPullLoadEnable(true);
        // Converts 1 dp to pixels, so the divider keeps the same physical thickness on screens of
        // different density.
        xlv.setDividerHeight(AppTools.dip2px(this, 1));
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

        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one to turn the position the list reports into an index in noticeList.
                // For example, a tap reported at position 1 opens noticeList.get(0).
                NoticeData data = noticeList.get(position - 1);
                NotifyDetailTeacherActivity.start(NotifyListActivity.this, data.id);
            }
        });

    }

    @Override
    protected void initData() {
        adapter = new NoticeAdapter(this, noticeList);
        xlv.setAdapter(adapter);
        showLoading();
        getData();
    }

    private void getData() {
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("pageNum", pageNum + "");
        http.addBodyParam("pageSize", "20");
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getnoticeListUrl(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                hideOtherPage();
                stop();
                JsonObject object = JsonObject.parse(result);
                // Page 1 clears the old notices first. This matters after onRestart, which asks
                // for page 1 again and would otherwise list the same notices twice.
                if (pageNum == 1) {
                    noticeList.clear();
                }

                JsonArray array = object.getJsonObject("data").getJsonArray("noticeList");
                // A missing noticeList array leaves the current list unchanged.
                for (int i = 0; array != null && i < array.size(); i++) {
                    noticeList.add(NoticeData.parse((JsonObject) array.get(i)));
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void fail(int code, String message) {
                hideOtherPage();
                stop();
                // On failure the notices already shown stay in noticeList. The error page's retry
                // shows loading and repeats the request for the current pageNum.
                showNullContentPage(new onRefreshContentListener() {
                    @Override
                    public void onRefresh() {
                        showLoading();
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

    /**
     * Runs when the user returns to this screen, for example from AddNotifyActivity. The list is
     * reloaded from page 1 so it reflects any changes since it was last loaded.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Resetting to 1 makes the success callback clear the list, rather than append to whatever
        // page load-more last reached.
        pageNum = 1;
        getData();
    }

    public static void start(Context context) {
        Intent it = new Intent(context, NotifyListActivity.class);
        context.startActivity(it);
    }


}

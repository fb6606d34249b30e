/*
 * Shows a paged, pull-to-refresh list of class members fetched from the server and lets the
 * teacher remove one by long-pressing its row. onCreate builds the views, then initData binds the
 * adapter to the shared stdList and sends the first request. Refresh, load-more and a successful
 * removal all go through getData, steered by the shared pageNum field. The first page replaces the
 * list contents, later pages append, and the adapter is notified after each successful response. A
 * failed load stops the list indicators and shows a retry page.
 */
package com.fenvatix.kindergartenteacher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.fenvatix.kindergartenteacher.adapter.StudentAdapter;
import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.data.StudentData;
import com.fenvatix.kindergartenteacher.json.JsonArray;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.view.xlist.XListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class StudentListActivity extends MybaseActivity {

    private XListView xlv;

    /**
     * Page to request next; 1 means the response replaces stdList rather than appending to it.
     * Refresh and a successful delete reset it to 1.
     */
    private int pageNum = 1;
    private StudentAdapter adapter;

    /**
     * Backing list shared with the adapter; it is changed in place and never reassigned, so
     * notifyDataSetChanged is enough for the view to see new rows.
     */
    private List<StudentData> stdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_myleval);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        setTitleStr("班级成员");
        setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentListActivity.this.finish();
            }
        });

        xlv = (XListView) findViewById(R.id.xlv);
        xlv.setDividerHeight(2);
        // Enabled at first; getData turns it off once a page shorter than 20 rows arrives.
        xlv.setPullLoadEnable(true);
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, so if the load fails the retry page asks for
                // this same page number again.
                pageNum += 1;
                getData();
            }
        });

        xlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // position - 1 skips the list header; the header and footer rows are no student
                if (position < 1 || position > stdList.size()) return false;
                AlertDialog.Builder builder = new AlertDialog.Builder(StudentListActivity.this);
                builder.setTitle("确定要从班级中移除 " + stdList.get(position - 1).name + " 小朋友吗？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // position is captured final, so confirming removes the student named in
                        // the dialog title; the id is read from stdList when the button is
                        // pressed.
                        delete(stdList.get(position - 1).std_id);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * Posts the student id to the removal endpoint while the progress dialog is shown. A data.code
     * of "1" reloads from page 1 so the removed row disappears; any other code only shows a
     * failure toast. A network failure just closes the dialog.
     */
    private void delete(String stdId) {
        mDialog.show();
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("stdId", stdId);
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.delStdUrl(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                mDialog.dismiss();
                JsonObject object = JsonObject.parse(result).getJsonObject("data");
                if(TextUtils.equals(object.getString("code"),"1")){
                    MToast.toast(StudentListActivity.this,"删除成功");
                    pageNum = 1;
                    getData();
                }else {
                    MToast.toast(StudentListActivity.this,"删除失败");
                }
            }

            @Override
            public void fail(int code, String message) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new StudentAdapter(this, stdList);
        xlv.setAdapter(adapter);
        // The loading page covers the list until the first response calls hideOtherPage.
        showLoading();
        getData();
    }

    /**
     * Asks for page pageNum with 20 rows per page; the same 20 is the load-more threshold below,
     * so both must change together.
     */
    private void getData() {
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("pageNum", pageNum + "");
        http.addBodyParam("pageSize", "20");
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getstdListUrl(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                hideOtherPage();
                stop();

                JsonObject object = JsonObject.parse(result);

                // The list is cleared only once a response has arrived, so old rows stay in
                // stdList until they are replaced.
                if (pageNum == 1) stdList.clear();

                int i = 0;
                JsonArray array = object.getJsonObject("data").getJsonArray("stdList");
                // A missing stdList array leaves i at 0, which still empties page 1 and disables
                // load-more. With 20 rows i ends at 20 and loading stays on; with 7 rows it is
                // switched off.
                for (; array != null && i < array.size(); i++) {
                    stdList.add(StudentData.parser((JsonObject) array.get(i)));
                }
                // fewer than a full page means there is nothing more to load
                xlv.setPullLoadEnable(i >= 20);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(int code, String message) {
                hideOtherPage();
                stop();
                // The retry callback calls getData again with the current pageNum.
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
     * Stops both the header refresh and the footer load indicator, since either gesture may have
     * started the request.
     */
    private void stop() {
        xlv.stopLoadMore();
        xlv.stopRefresh();
    }

    /**
     * Opens this screen from the given context with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StudentListActivity.class);
        context.startActivity(intent);
    }
}

/*
 * Shows a paged, filterable list of leave requests together with half-day and full-day totals.
 * initData sets the current year-month, wires pull-to-refresh and load-more to pageNum, and calls
 * getData. getData posts pageNum, userId, date and status, and on success fills leaveList, stdList
 * and the totals. After the first response that holds children, setLevalView builds four dropdown
 * tabs (child, year, month, status) one time; picking an entry stores its filter field, goes
 * through onRefresh and reloads from page 1. A failed request shows an empty page whose retry
 * calls getData again.
 */
package com.fenvatix.kindergartenteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.adapter.HolidayAdapter;
import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.data.HolidayData;
import com.fenvatix.kindergartenteacher.data.UserSimpleInfoData;
import com.fenvatix.kindergartenteacher.json.JsonArray;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.view.fliter.CategoryData;
import com.fenvatix.kindergartenteacher.view.fliter.ExpandTabView;
import com.fenvatix.kindergartenteacher.view.fliter.SingleListFilterView;
import com.fenvatix.kindergartenteacher.view.xlist.XListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 请假审批
 */
public class LevalFliterActivity extends MybaseActivity {
    private ExpandTabView expandTabView;
    /**
     * Dropdown views in tab order (child, year, month, status); an index here is the tab position
     * used by getPositon, and a non-empty list means the tabs are already built.
     */
    private ArrayList<View> mViewArray = new ArrayList<>();
    private SingleListFilterView nameFliter, monthFliter, statusFliter;
    private SingleListFilterView yearFliter;
    private HolidayAdapter adapter;
    private XListView xlv;
    /**
     * Backing list shared with the adapter; it is cleared only when page 1 arrives, so load-more
     * pages append to it.
     */
    private List<HolidayData> leaveList = new ArrayList<>();
    /**
     * Children returned by the server and the source of the child filter entries; also cleared
     * only on page 1.
     */
    private List<UserSimpleInfoData> stdList = new ArrayList<>();
    /**
     * pageNum starts at 1 and each load-more adds one; month is 1-based because it is
     * Calendar.MONTH plus 1.
     */
    private int pageNum = 1, month, year;
    private TextView tvHalfLeval, tvFullLeval;
    /**
     * Request filters: date is yyyy-MM, while userId and status stay null until a child or status
     * entry is picked; the two day counts hold the strings from the last response.
     */
    private String leaveHalfDays, leaveFullDays, date, userId, status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_leval_filter);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        this.setTitleStr("请假");
        this.setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        expandTabView = (ExpandTabView) findViewById(R.id.expandtabview);
        xlv = (XListView) findViewById(R.id.xlv);
        tvHalfLeval = (TextView) findViewById(R.id.tv_half_leval);
        tvFullLeval = (TextView) findViewById(R.id.tv_full_leval);
    }

    @Override
    protected void initData() {
        adapter = new HolidayAdapter(this, leaveList);
        xlv.setAdapter(adapter);
        // Refresh restarts at page 1 and load-more asks for the next page; success appends the new
        // rows because the lists are cleared only for page 1.
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                pageNum += 1;
                getData();
            }
        });
        Calendar cal = Calendar.getInstance();
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);
        // Single-digit months are zero-padded so date keeps the yyyy-MM form, e.g. month 3 gives
        // "<year>-03".
        if (month < 10) {
            date = year + "-0" + month;
        } else {
            date = year + "-" + month;
        }
        getData();
    }

    /**
     * Shows both totals with the count in red through Html.fromHtml, using the server strings
     * stored by getData.
     */
    private void setLevalDay() {
        tvHalfLeval.setText(Html.fromHtml("共请假半天：" +
                "<font color=\"#FF0000\">" + leaveHalfDays + "次</font>"));
        tvFullLeval.setText(Html.fromHtml("请假全天：" +
                "<font color=\"#FF0000\">" + leaveFullDays + "天</font>"));
    }

    /**
     * Builds the filter tabs from stdList on the first response that has children; the mViewArray
     * check stops later refreshes from rebuilding them and losing the chosen titles. With no
     * children it only shows an empty-data toast, so the tabs stay unbuilt and the next response
     * tries again.
     */
    private void setLevalView() {
        if (stdList.size() == 0) {
            MToast.toast(this, "数据为空");
        } else {
            if (mViewArray.size() <= 0) {
                // Each child's id becomes the entry id, which the name listener below stores as
                // userId.
                CategoryData[] group_alldatas = new CategoryData[stdList.size()];
                for (int j = 0; j < stdList.size(); j++) {
                    CategoryData data = new CategoryData();
                    data.id = stdList.get(j).id;
                    data.name = stdList.get(j).nick;
                    group_alldatas[j] = data;
                }
                nameFliter = new SingleListFilterView(this, group_alldatas);
                mViewArray.add(nameFliter);

                // The year tab offers only the current year.
                CategoryData[] year_alldatas = new CategoryData[1];
                CategoryData yearData = new CategoryData();
                yearData.id = "11";
                yearData.name = year + "";
                year_alldatas[0] = yearData;
                yearFliter = new SingleListFilterView(this, year_alldatas);
                mViewArray.add(yearFliter);
                //月份
                CategoryData[] month_alldatas = new CategoryData[12];
                String[] months = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
                for (int j = 0; j < 12; j++) {
                    CategoryData monthData = new CategoryData();
                    // Month ids are "1" to "12", matching month, so setSelection(month) below
                    // picks the current one, e.g. month 3 selects id "3".
                    monthData.id = (j + 1) + "";
                    monthData.name = months[j];
                    month_alldatas[j] = monthData;
                }
                monthFliter = new SingleListFilterView(this, month_alldatas);
                mViewArray.add(monthFliter);
                //状态
                CategoryData[] status_alldatas = new CategoryData[3];
                String[] status_n = {"全部状态", "已确认", "待确认"};
                for (int k = 0; k < 3; k++) {
                    CategoryData statusData = new CategoryData();
                    // Status ids "0", "1" and "2" are sent unchanged as the status parameter.
                    statusData.id = k + "";
                    statusData.name = status_n[k];
                    status_alldatas[k] = statusData;
                }
                statusFliter = new SingleListFilterView(this, status_alldatas);
                mViewArray.add(statusFliter);
                // Initial tab titles, in the same order as mViewArray.
                ArrayList<String> mTextArray = new ArrayList<>();
                mTextArray.add("全部宝宝");
                mTextArray.add(year + "");
                mTextArray.add(month_alldatas[month - 1] + "");
                mTextArray.add("全部状态");
                expandTabView.setValue(mTextArray, mViewArray);
                nameFliter.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
                    @Override
                    public void getValue(CategoryData data) {
                        userId = data.id;
                        LevalFliterActivity.this.onRefresh(nameFliter, data);
                    }

                    @Override
                    public void getId(String id) {

                    }
                });
                monthFliter.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
                    @Override
                    public void getValue(CategoryData data) {
                        // Ids of length 1 get a leading zero, e.g. "7" gives "<year>-07" and "11"
                        // gives "<year>-11".
                        if (data.id.length() == 1) {
                            date = year + "-0" + data.id;
                        } else {
                            date = year + "-" + data.id;
                        }
                        LevalFliterActivity.this.onRefresh(monthFliter, data);
                    }

                    @Override
                    public void getId(String id) {

                    }
                });
                monthFliter.setSelection(month + "");
                statusFliter.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
                    @Override
                    public void getValue(CategoryData data) {
                        status = data.id;
                        LevalFliterActivity.this.onRefresh(statusFliter, data);
                    }

                    @Override
                    public void getId(String id) {

                    }
                });
                yearFliter.setOnSelectListener(new SingleListFilterView.OnSelectListener() {

                    @Override
                    public void getValue(CategoryData data) {
                        // Only retitles the tab and reloads; date is not changed here.
                        LevalFliterActivity.this.onRefresh(yearFliter, data);
                    }

                    @Override
                    public void getId(String id) {

                    }
                });
            }
        }

    }

    /**
     * Reads pageNum and the filter fields at send time, so callers set them before calling; the
     * reply is handled on the callback.
     */
    private void getData() {
        showLoading();
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("pageNum", pageNum + "");
        http.addBodyParam("userId", userId);
        http.addBodyParam("date", date);
        http.addBodyParam("status", status);
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.leaveListUrl(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String Result) {
                hideOtherPage();
                xlv.stopRefresh();
                JsonObject object = JsonObject.parse(Result);
                // Page 1 replaces both lists, while later pages add to them.
                if (pageNum == 1) {
                    leaveList.clear();
                    stdList.clear();
                }
                JsonArray array = object.getJsonObject("data").getJsonArray("leaveList");
                for (int i = 0; i < array.size(); i++) {
                    HolidayData data = HolidayData.parse((JsonObject) array.get(i));
                    leaveList.add(data);
                }
                array = object.getJsonObject("data").getJsonArray("stdList");
                for (int i = 0; i < array.size(); i++) {
                    UserSimpleInfoData data = UserSimpleInfoData.parse((JsonObject) array.get(i));
                    stdList.add(data);
                }
                leaveHalfDays = object.getJsonObject("data").getString("leaveHalfDays");
                leaveFullDays = object.getJsonObject("data").getString("leaveFullDays");
                // The tabs are built before the totals and the adapter refresh; once the tabs
                // exist, setLevalView changes nothing.
                setLevalView();
                setLevalDay();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(int code, String reason) {
                hideOtherPage();
                xlv.stopRefresh();
                // The retry callback repeats getData with the same pageNum and filters.
                showNullContentPage(new MybaseActivity.onRefreshContentListener() {
                    @Override
                    public void onRefresh() {
                        getData();
                    }
                }, reason);
            }
        });
    }

    /*
     *刷新数据
     */
    protected void onRefresh(View view, CategoryData data) {

        // Closes the open dropdown first, then retitles the tab that owns the view.
        expandTabView.onPressBack();
        int position = getPositon(view);
        // A position of -1 means the view is not a tab, so no title is touched; the data still
        // reloads from page 1.
        if (position >= 0 && !expandTabView.getTitle(position).equals(data.name)) {
            expandTabView.setTitle(data.name, position);
        }
        pageNum = 1;
        getData();

    }

    /*
     * 获得当前被点击tab的位置
     */
    private int getPositon(View tView) {
        // Matches by identity, so it finds only the exact view instances stored in mViewArray.
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Public reload of page 1 with the current filters.
     */
    public void refresh() {
        pageNum = 1;
        getData();
    }

    /**
     * Opens the screen with no extras; the filters start from the current month.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LevalFliterActivity.class);
        context.startActivity(intent);
    }

}

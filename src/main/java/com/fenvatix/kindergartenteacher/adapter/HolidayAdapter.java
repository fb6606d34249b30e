/*
 * Lists HolidayData leave requests and lets the teacher confirm one that is still pending. Each
 * row shows the requester, the dates with a day count, the reason, the update time and a coloured
 * status. Tapping a status other than "1" opens a confirmation dialog, and accepting it posts the
 * item's id to the leave-approve URL. A reply whose code is "1" makes the hosting
 * LevalFliterActivity refresh; any other outcome only shows a toast.
 */
package com.fenvatix.kindergartenteacher.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.LevalFliterActivity;
import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.MyBaseAdapter;
import com.fenvatix.kindergartenteacher.base.ViewHolder;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.data.HolidayData;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class HolidayAdapter extends MyBaseAdapter<HolidayData> {

    public HolidayAdapter(Context context, List<HolidayData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_leval, null);
        }
        final HolidayData data = list.get(position);
        ViewHolder.setTextView(convertView, R.id.tv_name, data.nick);
        // The date and getDays() are separated by two spaces.
        ViewHolder.setTextView(convertView, R.id.tv_duration, data.date + "  " + data.getDays());
        ViewHolder.setTextView(convertView, R.id.tv_reason, data.content);
        ViewHolder.setTextView(convertView, R.id.tv_updatetime, data.update_time);

        TextView tvstatus = ViewHolder.get(convertView, R.id.tv_status);
        tvstatus.setText(data.getStatus());
        // Status "1" is green and anything else, null included, is red. The label text itself
        // comes from getStatus().
        if (TextUtils.equals(data.status, "1")) {
            tvstatus.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            tvstatus.setTextColor(context.getResources().getColor(R.color.red));
        }
        // Every row gets this listener, but it only acts for items that are not yet confirmed;
        // taps on a confirmed row do nothing.
        tvstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.equals(data.status, "1")) { // 1 已确认
                    // The dialog is built from the adapter's context, so that context must be able
                    // to host a dialog. The message warns that confirming cannot be undone and
                    // asks the teacher to check that the child really was absent that day.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    String str = "确认后将不能再撤销，" +
                            "请确认宝宝当天是不是没有到幼儿园，" +
                            "建议根据当天实际情况再进行确认！" +
                            "确认当前的请假吗？";
                    builder.setMessage(str);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //请假确认
                            dialog.dismiss();
                            // The confirm dialog is dismissed first, so it is gone before approve
                            // shows the loading dialog.
                            approve(data.id);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }
        });
        return convertView;
    }

    /**
     * Sends the confirmation for one leave id. The loading dialog is shown before the request and
     * is dismissed in both the success and fail callbacks.
     */
    private void approve(String id) {
        mLoadingDialog.show();
        MyHttpUtils http = new MyHttpUtils();
        http.addBodyParam("id", id);
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.leaveApproveUrl(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                mLoadingDialog.dismiss();
                JsonObject jo = JsonObject.parse(result);
                JsonObject data = jo.getJsonObject("data");
                // Success is judged by data.code being "1". The refresh cast requires the
                // adapter's context to be a LevalFliterActivity.
                if (TextUtils.equals(data.getString("code"), "1")) {
                    MToast.toast(context, "确认成功");
                    ((LevalFliterActivity) context).refresh();
                } else {
                    MToast.toast(context, "确认失败");
                }
            }

            @Override
            public void fail(int code, String message) {
                MToast.toast(context, message);
                mLoadingDialog.dismiss();
            }
        });
    }
}

/*
 * Binds each StudentData to a selectable row with the student's name, an avatar loaded from the
 * avator URL, and a radio button that mirrors isSelect. The avatar arrives asynchronously through
 * the inherited bitmapUtils. When it loads, it is scaled to a 25dp square and rounded before being
 * placed on the row's image view.
 */
package com.fenvatix.kindergartenteacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.MyBaseAdapter;
import com.fenvatix.kindergartenteacher.base.ViewHolder;
import com.fenvatix.kindergartenteacher.data.StudentData;
import com.fenvatix.kindergartenteacher.utils.AppTools;
import com.fenvatix.kindergartenteacher.utils.BitmapUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class NotifyStudentAdapter extends MyBaseAdapter<StudentData> {

    public NotifyStudentAdapter(Context context, List<StudentData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notify_member, null);
        }
        StudentData data = list.get(position);
        ViewHolder.setTextView(convertView, R.id.tv_name, data.name);
        final ImageView ivpic = ViewHolder.get(convertView, R.id.iv_pic);
        // ivpic is captured as final so the callback can set the processed bitmap on it directly.
        bitmapUtils.display(ivpic, data.avator, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                // 25dp is converted to pixels for the screen density; at density 3 that is 75px,
                // so the avatar has the same physical size on every screen.
                Bitmap b = BitmapUtil.fixImage(bitmap, AppTools.dip2px(context, 25),AppTools.dip2px(context, 25));
                b = BitmapUtil.createRoundImage(b);
                ivpic.setImageBitmap(BitmapUtil.createRoundImage(b));
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

            }
        });
        // The check state is set on every bind; otherwise a recycled row would keep the previous
        // student's selection.
        RadioButton rb = (RadioButton) convertView.findViewById(R.id.rb_check);
        rb.setChecked(data.isSelect);
        return convertView;
    }
}

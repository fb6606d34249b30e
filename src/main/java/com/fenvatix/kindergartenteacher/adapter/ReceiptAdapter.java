/*
 * Binds each ReceiptData to a row showing whether the recipient has responded. When user_info is
 * present, the row also shows their name, avatar and receipt time. The avatar loads asynchronously
 * through the inherited bitmapUtils and is scaled to a 25dp square and rounded before display.
 */
package com.fenvatix.kindergartenteacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.MyBaseAdapter;
import com.fenvatix.kindergartenteacher.base.ViewHolder;
import com.fenvatix.kindergartenteacher.data.ReceiptData;
import com.fenvatix.kindergartenteacher.utils.AppTools;
import com.fenvatix.kindergartenteacher.utils.BitmapUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class ReceiptAdapter extends MyBaseAdapter<ReceiptData> {

    public ReceiptAdapter(Context context, List<ReceiptData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_receipt, null);
        }
        ReceiptData data = list.get(position);
        ImageView ivcallback = (ImageView) convertView.findViewById(R.id.iv_callback);
        // is_receipt "1" shows icon_uncallback. Any other value, null included, shows
        // icon_callback, because equals is called on the literal.
        ivcallback.setImageResource("1".equals(data.is_receipt)?R.mipmap.icon_uncallback:R.mipmap.icon_callback);
        // Without user_info, only the receipt icon is bound for this row.
        if(data.user_info != null) {
            // The receipt time shows only when is_receipt is "2"; otherwise tv_time is cleared, so a
            // reused row keeps no other user's time.
            ViewHolder.setTextView(convertView, R.id.tv_time, "2".equals(data.is_receipt) ? data.receipt_time : "");
            ViewHolder.setTextView(convertView, R.id.tv_name, data.user_info.nick);
            // ivpic is final so the load callback can set the processed bitmap on it.
            final ImageView ivpic = ViewHolder.get(convertView, R.id.iv_pic);
            bitmapUtils.display(ivpic, data.user_info.avator, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    // Both dimensions are 25dp converted to pixels for the current density; at
                    // density 2 that is 50px.
                    Bitmap b = BitmapUtil.fixImage(bitmap, AppTools.dip2px(context, 25), AppTools.dip2px(context, 25));
                    b = BitmapUtil.createRoundImage(b);
                    ivpic.setImageBitmap(BitmapUtil.createRoundImage(b));
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });
        }
        return convertView;
    }
}

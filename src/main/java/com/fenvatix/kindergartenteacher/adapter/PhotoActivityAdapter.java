/*
 * Supplies a sticky-header photo grid. Each PhotoData becomes a square cell sized to a quarter of
 * the screen width, and items with the same section value are grouped under a header that shows
 * show_date. Cells load the thumbnail URL asynchronously and fall back to a default image when the
 * URL is empty or the load fails. A select marker is overlaid only while isShowSellect is set.
 */
package com.fenvatix.kindergartenteacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.MyBaseAdapter;
import com.fenvatix.kindergartenteacher.base.ViewHolder;
import com.fenvatix.kindergartenteacher.data.PhotoData;
import com.fenvatix.kindergartenteacher.utils.AppTools;
import com.fenvatix.kindergartenteacher.view.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.fenvatix.kindergartenteacher.view.stickygridheaders.ui.MyImageView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class PhotoActivityAdapter extends MyBaseAdapter<PhotoData> implements StickyGridHeadersSimpleAdapter {
    /**
     * Display width in pixels, read once when the adapter is built.
     */
    private int screenWidth;
    /**
     * Cell edge length: four columns after a 20dp margin. On a 1080px screen at density 3 that is
     * (1080 - 60) / 4 = 255px.
     */
    private int itemWidth;
    public PhotoActivityAdapter(Context _context, List<PhotoData> _data) {
        super(_context, _data);
        WindowManager wm = (WindowManager)
                _context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        itemWidth = (screenWidth - AppTools.dip2px(_context,20))/4;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_photo_grid_item, parent, false);
        }
        final MyImageView mImageView = ViewHolder.get(convertView,R.id.grid_item);
        // The image view is a square 10dp smaller than the cell. In the 255px example it is 255 -
        // 30 = 225px, which leaves a margin inside each cell.
        mImageView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth- AppTools.dip2px(context,10),itemWidth- AppTools.dip2px(context,10)));
        ImageView photo_select_imageview = ViewHolder.get(convertView,R.id.photo_select_imageview);
        // The marker shows only in selection mode, where select chooses the checked or unchecked
        // image. Outside that mode the marker is GONE.
        if (list.get(position).isShowSellect) {
            photo_select_imageview.setVisibility(View.VISIBLE);
            photo_select_imageview.setImageResource(list.get(position).select ? R.mipmap.photo_select : R.mipmap.photo_unselect);
        } else {
            photo_select_imageview.setVisibility(View.GONE);
        }
        // 显示小图
        if (!TextUtils.isEmpty(list.get(position).image_thumb_url)) {
            // The default loading image is set on the shared bitmapUtils each time a URL is
            // displayed, so it also applies to later loads.
            bitmapUtils.configDefaultLoadingImage(R.mipmap.default_headimg);
            bitmapUtils.display(mImageView, list.get(position).image_thumb_url, new BitmapLoadCallBack<View>() {

                @Override
                public void onLoadCompleted(View view, String url, Bitmap bitmap, BitmapDisplayConfig config,
                                            BitmapLoadFrom from) {
                    mImageView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(View view, String url, Drawable drawable) {
                    // 图片下载失败时显示默认图片
                    mImageView.setImageResource(R.mipmap.default_headimg);
                }
            });
        } else {
            // 当网址为空时显示默认图片
            mImageView.setImageResource(R.mipmap.default_headimg);
        }
        // The cell's layout params are replaced on every bind, so each cell is exactly itemWidth
        // square whatever size the inflated layout has.
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth,itemWidth));
        return convertView;
    }
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_photo_grid_header, parent, false);
        }
        TextView mTextView = ViewHolder.get(convertView,R.id.header);
        mTextView.setText(list.get(position).show_date);
        return convertView;
    }
    /**
     * Items with equal section values share one header, and its text comes from the item at the
     * header's position.
     */
    @Override
    public long getHeaderId(int position) {
        return list.get(position).section;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}

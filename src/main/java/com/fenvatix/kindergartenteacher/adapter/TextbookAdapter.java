/*
 * Lays out textbook covers as equal cells of a three-column grid. The constructor works out the
 * cell size once from the screen width. getView sets the title in book quotes, starts an
 * asynchronous cover load and forces each row's layout params to that cell size. When a cover
 * finishes loading, the callback scales it to the cell's image area and asks FileUtil whether the
 * book's package file is present, which decides whether the download icon shows.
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

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.MyBaseAdapter;
import com.fenvatix.kindergartenteacher.base.ViewHolder;
import com.fenvatix.kindergartenteacher.base.ui.RoundImageView;
import com.fenvatix.kindergartenteacher.data.TextbookData;
import com.fenvatix.kindergartenteacher.utils.AppTools;
import com.fenvatix.kindergartenteacher.utils.BitmapUtil;
import com.fenvatix.kindergartenteacher.utils.FileUtil;
import com.fenvatix.kindergartenteacher.utils.MyLog;
import com.fenvatix.kindergartenteacher.view.DownloadProcessBar;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class TextbookAdapter extends MyBaseAdapter<TextbookData> {
	private int itemWidth;
	private int itemHeight;
	private int screenWidth;

	public TextbookAdapter(Context context, List<TextbookData> list) {
		super(context, list);
		// 获取屏幕 宽高
		WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		// Three columns share the screen width minus 60dp. On a 1080-pixel screen where 60dp
		// converts to 180 pixels, each cell is (1080 - 180) / 3 = 300 wide. The cover area is then
		// 300 * 4 / 3 = 400 tall, and the cell adds 55dp below it.
		itemWidth = (screenWidth - AppTools.dip2px(context, 60)) / 3;
		itemHeight = itemWidth * 4 / 3 + AppTools.dip2px(context, 55);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_study, null);
		}
		final TextbookData data = list.get(position);
		ViewHolder.setTextView(convertView, R.id.tv_name, "《" + data.name + "》");
		final DownloadProcessBar tasks_view = ViewHolder.get(convertView, R.id.tasks_view);
		final RoundImageView img = ViewHolder.get(convertView, R.id.iv_pic);
		final ImageView download_imageview = ViewHolder.get(convertView, R.id.download_imageview);
		// roundDp receives a pixel value converted from 10dp, not a dp count.
		img.roundDp = AppTools.dip2px(context, 10);
		img.setType(1);
		// With an empty or null cover_url no load starts, so neither the cover nor the download
		// indicators are updated for that row on this bind.
		if (!TextUtils.isEmpty(data.cover_url))
			bitmapUtils.display(img, data.cover_url, new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
					// The target size repeats the constructor's formula: itemWidth wide and
					// itemWidth * 4 / 3 tall, for example 300 by 400.
					Bitmap bitmap1 = BitmapUtil.zoom(bitmap, (screenWidth - AppTools.dip2px(context, 60)) / 3, (screenWidth - AppTools.dip2px(context, 60)) / 3 * 4 / 3);
					img.setImageBitmap(bitmap1);
					// The key is the book name, an underscore and package_version, so each package
					// version is checked under its own key; name "A" with version "2" gives "A_2".
					boolean b = FileUtil.checkFileStatus(context, data.name + "_" + data.package_version);
					MyLog.i("dev", "b = " + b);
					if (b) {
						tasks_view.setVisibility(View.GONE);
						download_imageview.setVisibility(View.GONE);
					} else {
						tasks_view.setVisibility(View.GONE);
						download_imageview.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onLoadFailed(View view, String s, Drawable drawable) {

				}
			});
		// Gridview布局
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
		if (params != null) {
			params.width = itemWidth;
			params.height = itemHeight;
		} else {
			params = new AbsListView.LayoutParams(itemWidth, itemHeight);
		}
		convertView.setLayoutParams(params);
		return convertView;
	}
}

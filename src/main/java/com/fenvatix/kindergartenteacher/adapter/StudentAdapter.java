/*
 * Shows one row per student: an avatar, the name with the birth date, the phone number, a call
 * button and a sex icon. The avatar loads asynchronously through bitmapUtils. When it arrives, the
 * callback scales it to 40dp on both sides, passes it through createRoundImage and sets it on the
 * row's image view. The rest of the row is filled synchronously on every bind.
 */
package com.fenvatix.kindergartenteacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class StudentAdapter extends MyBaseAdapter<StudentData> {

	public StudentAdapter(Context context, List<StudentData> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_student, null);
		}
		final StudentData data = list.get(position);
		final ImageView ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
		bitmapUtils.display(ivPic, data.avator, new BitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
				// Both target sides are 40dp converted to pixels, so the bitmap handed to
				// createRoundImage is square whatever the source proportions were.
				Bitmap bitmap1 = BitmapUtil.fixImage(bitmap, AppTools.dip2px(context, 40), AppTools.dip2px(context, 40));
				bitmap1 = BitmapUtil.createRoundImage(bitmap1);
				ivPic.setImageBitmap(bitmap1);
			}

			@Override
			public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

			}
		});
		bitmapUtils.configDefaultLoadingImage(R.mipmap.default_headimg);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.default_headimg);

		TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
		// The name and birth date are joined as HTML, so the birth part renders in gray after a
		// vertical bar.
		tvName.setText(Html.fromHtml(data.name + " | <font color=\"#acacac\">" + data.birth + "</font>"));
		ViewHolder.setTextView(convertView, R.id.tv_phone, "电话：" + data.mobile);
		ImageView ivCall = (ImageView) convertView.findViewById(R.id.iv_call);
		// A new listener is set on every bind. This way a recycled row dials the mobile number of
		// the student it now shows, not the one it showed earlier.
		ivCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppTools.callPhone(data.mobile);

			}
		});
		ImageView ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
		// Only the string "1" selects the boy icon, and any other value, null included, selects
		// the girl icon. Calling equals on the literal means a null sex needs no separate check.
		ivSex.setImageResource("1".equals(data.sex) ? R.mipmap.icon_boy : R.mipmap.icon_girl);
		return convertView;
	}
}

/*
 * Full-screen viewer for a list of image URLs, shown by an AlbumGalleryFragment. One show starts
 * it in a new task with clear-top. The other starts it for a result, tagged with the NativeBrowser
 * action and a result code. onCreate reads the list and start index from the intent, finishing at
 * once if either the intent or the list is missing. finish sends back the list given to
 * setResult(ArrayList) when the result code is positive.
 */
package com.fenvatix.kindergartenteacher.view.imagegallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.MyBaseFragmentActivity;

import java.util.ArrayList;

/**
 * 多图浏览页面
 */
public class MoreImageActivity extends MyBaseFragmentActivity {
	public static final String TAG = MoreImageActivity.class.getName();
	/**
	 * Marks result-mode launches; onCreate compares the action to it and passes the outcome to the
	 * fragment as a flag.
	 */
	public static String Action_NativeBrowser = "com.fenvatix.kindergartenteacher.view.imagegallery.MoreImageActivity"
            + "NativeBrowser";
	/** 提交回去的结果编码 */
	private int resultCode = -1;

	private ArrayList<String> datas;
	
	/**
	 * The context must be an Activity: the cast for the transition fails on any other context,
	 * after the activity has already been started.
	 */
	public static void show(Context context, ArrayList<String> datas, int defaultShow){
		// A null list is replaced by two built-in sample URLs, so this overload always shows
		// something.
		if(datas == null){
			datas = new ArrayList<>();
			datas.add("http://c.hiphotos.baidu.com/image/w%3D2048/sign=032e3ca254fbb2fb342b5f127b7222a4/37d3d539b6003af36047e89f342ac65c1138b64b.jpg");
			datas.add("http://f.hiphotos.baidu.com/pic/w%3D230/sign=5cdabdfe5d6034a829e2bf82fb1149d9/bba1cd11728b47107cedc933c2cec3fdfd03230a.jpg");
		}
		Intent intent = new Intent(context, MoreImageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putStringArrayListExtra("datas", datas);
		intent.putExtra("defaultShow", defaultShow);
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(R.anim.scale_in, R.anim.still_when_up);
	}

	/**
	 * Only a positive resultCode makes finish return data; -1 or 0 start the viewer without
	 * sending a result.
	 */
	public static void show(Activity context, int requestCode, int resultCode, ArrayList<String> datas, int defaultShow){

		Intent intent = new Intent(context, MoreImageActivity.class);
			intent.setAction(Action_NativeBrowser);
		intent.putExtra("resultCode", resultCode);
		intent.putStringArrayListExtra("datas", datas);
		intent.putExtra("defaultShow", defaultShow);
		context.startActivityForResult(intent, requestCode);
		context.overridePendingTransition(R.anim.scale_in, R.anim.still_when_up);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			ArrayList<String> datas = intent.getStringArrayListExtra("datas");
			// Nothing to show, so the activity closes before adding a fragment.
			if (datas ==null || datas.size() < 1 ) {
				finish();
			} else {
                int	defaultShow = intent.getIntExtra("defaultShow", 0);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				AlbumGalleryFragment newFragment = AlbumGalleryFragment.newInstance(datas, defaultShow, TextUtils.equals(intent.getAction(), Action_NativeBrowser));
				resultCode = intent.getIntExtra("resultCode", -1);
				// After a rotation the fragment manager restores the gallery itself.
				if (savedInstanceState == null) ft.add(android.R.id.content, newFragment);
				ft.commit();
			}
		}
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {

	}

	/**
	 * Overloads the platform setResult; the list is only kept until finish. If never called, the
	 * returned extra is null.
	 */
	public void setResult(ArrayList<String> datas){
		this.datas = datas;
	}

	@Override
	public void finish() {
		if(resultCode > 0){
			Intent data = new Intent();
			data.putStringArrayListExtra("datas", datas);
			setResult(resultCode, data);
		}
		super.finish();
		// Exit animation mirrors the scale-in entry used by both show methods.
		overridePendingTransition(R.anim.still_when_down,R.anim.scale_out);

	}


}

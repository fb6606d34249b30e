/*
 * Full-screen image browser that pages through a list of image URLs passed in its arguments, shows
 * a one-based "current / total" counter, and offers saving the current image on long press.
 * newInstance packs the arguments; onCreate reads them and hands the list to the hosting
 * MoreImageActivity; onActivityCreated inflates the layout and wires the gallery. The AlbumView
 * reports page changes through positionChanged, which keeps mCurPosition current for saveImage.
 * Saving downloads into app storage, and a MyHandler closes the progress dialog and toasts the
 * outcome.
 */
package com.fenvatix.kindergartenteacher.view.imagegallery;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.BaseFragment2;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.utils.FileUtil;
import com.fenvatix.kindergartenteacher.view.albumImage.AlbumView;
import com.fenvatix.kindergartenteacher.view.albumImage.RRBitmapAdapter;

import java.util.ArrayList;

public class AlbumGalleryFragment extends BaseFragment2 implements AlbumView.RenRenViewActionListener{
	public final String TAG="com.fenvatix.kindergartenteacher.view.imagegallery.AlbumGalleryFragment";
	private GalleryAdapter mAdapter;
	private RRBitmapAdapter.DatasListener dataListener;
	private AlbumView mGalleryView;
	private TextView titleTextview;
	private View rootView;
	private TextView browserimage_currindex;
	private ArrayList<String> datas;
	/**
	 * Zero-based index of the page on screen; starts from the arguments and follows swipes.
	 */
	private int mCurPosition;
	private MoreImageActivity activity;

	public static AlbumGalleryFragment newInstance(ArrayList<String> storys, int mCurPosition, boolean NativeBrowser) {
		AlbumGalleryFragment frag = new AlbumGalleryFragment();
		Bundle args = new Bundle();
		args.putStringArrayList("datas", storys);
		args.putInt("mCurPosition", mCurPosition);
		args.putBoolean("NativeBrowser", NativeBrowser);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a MoreImageActivity; the cast fails otherwise.
		this.activity = (MoreImageActivity) getActivity();
		Bundle bun = getArguments();
		// Without arguments there is nothing to show, so the host is closed.
		if (bun == null) {
			activity.finish();
			return;
		}
		datas = bun.getStringArrayList("datas");
		activity.setResult(datas);
		mCurPosition = bun.getInt("mCurPosition");
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView = mInflater.inflate(R.layout.activity_albume, getContentGroup(), false);
		rootView.setBackgroundColor(0xff000000);
		setContentView(rootView);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		hideTitle();
		// Both URL and default lookups return the same list entry, so position 3 resolves to
		// datas.get(3) either way.
		dataListener = new RRBitmapAdapter.DatasListener() {
			@Override
			public String getUrl(int position) {
				return datas.get(position);
			}

			@Override
			public int getDataCount() {
				return datas.size();
			}

			@Override
			public String getDefault(int position) {
				return datas.get(position);
			}
		};
		// 画廊
		mAdapter = new GalleryAdapter(getContext(), dataListener, null);
		mGalleryView = (AlbumView) rootView.findViewById(R.id.album_contentpage_gallery_view);
		// Opens on the requested page; the adapter also receives scroll-end notifications.
		mGalleryView.setAdapter(mAdapter, mCurPosition);
		mGalleryView.setScrollEndListener(mAdapter);
		mGalleryView.setOnPositionChangeListener(this);
		TextView quanzi_browserimage_totalnum = (TextView) rootView.findViewById(R.id.quanzi_browserimage_totalnum);
		quanzi_browserimage_totalnum.setText("/" + datas.size());
		mGalleryView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showSaveImageWindow();
				return true;
			}
		});
		browserimage_currindex = (TextView) rootView.findViewById(R.id.quanzi_browserimage_currindex);
		// A single image needs no counter, so both parts are hidden.
		if (datas.size() == 1) {
			browserimage_currindex.setVisibility(View.GONE);
			quanzi_browserimage_totalnum.setVisibility(View.GONE);
		}
		// Fills in the counter for the starting page.
		positionChanged(mCurPosition);
		rootView.findViewById(R.id.quanzi_browserimage_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void refreshShowing() {

	}

	@Override
	public void positionChanged(int currentPosition) {
		mCurPosition = currentPosition;
		// The shown count is one-based: position 0 displays "1" beside "/5".
		int curShowPos = mCurPosition +1;
		browserimage_currindex.setText(""+curShowPos);
	}

	@Override
	public void singleTouch() {

	}

	@Override
	public void onDestroy() {
		// Releases the adapter before the superclass teardown and nulls it so a second call skips
		// it.
		if (mAdapter != null) {
			mAdapter.destroy();
			mAdapter = null;
		}
		super.onDestroy();
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 2 reports a finished save and case 3 a failed one; both first hide the progress
			// dialog shown by saveImage.
			case 2:
				mDialog.hide();
				MToast.toast(activity, "图片保存成功");
				break;
			case 3:
				mDialog.hide();
				MToast.toast(activity, "图片保存失败，请重试");
				break;
			}
		}
	}

	private PopupWindow pop;

	private void showSaveImageWindow() {
		initPop();
		pop.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void initPop() {
		// Built once and reused on later long presses.
		if (pop == null) {
			View popupView = mInflater.inflate(R.layout.activity_album_image_save_popwindow, null);
			pop = new PopupWindow(popupView);
			pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setFocusable(true);
			pop.setAnimationStyle(R.style.PopupAnimation);
			// A background drawable plus outside-touchable lets a tap outside the window dismiss
			// it.
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			pop.setBackgroundDrawable(dw);
			pop.setOutsideTouchable(true);
			final View saveview = popupView.findViewById(R.id.saveimg_button);
			final View cancelView = popupView.findViewById(R.id.cancelsaveimg_button);
			View.OnClickListener click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the save button triggers saving; either button closes the popup.
					if (v == saveview) {
						saveImage();
					}
					pop.dismiss();
				}
			};
			saveview.setOnClickListener(click);
			cancelView.setOnClickListener(click);
		}
	}

	private void saveImage() {
		mDialog.show();
		String path=FileUtil.getFilePath(activity)+"Kindergarten/picture/";
		// Saves the image on the current page into the picture folder; the handler is created here
		// on the UI thread, so its messages are handled there.
		FileUtil.download(activity, datas.get(mCurPosition),path, new MyHandler());
	}
}

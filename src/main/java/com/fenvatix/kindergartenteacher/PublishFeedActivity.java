/*
 * Lets the user pick images from the device, shows them in a four-column grid, opens a full-screen
 * preview on tap and uploads them all in one request. Each picked content URI is copied to a file
 * under the cache directory's publish folder, and mDataList holds ImageItems that point at those
 * copies. The grid adapter, the preview and the upload all read that one list. A successful upload
 * sets RESULT_PUBLISHED and finishes; the caller that used start receives this under
 * REQUEST_PUBLISH.
 */
package com.fenvatix.kindergartenteacher;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.fenvatix.kindergartenteacher.base.MyBaseAdapter;
import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.base.ViewHolder;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.data.ImageItem;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.utils.AppTools;
import com.fenvatix.kindergartenteacher.utils.FileTools;
import com.fenvatix.kindergartenteacher.view.imagegallery.MoreImageActivity;
import com.fenvatix.kindergartenteacher.view.stickygridheaders.ui.MyImageView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传相片：从手机选图片，点一张全屏预览，上传到班级相册。上传成功以结果码 128 返回，相册据此重新加载。
 */
public class PublishFeedActivity extends MybaseActivity {
	/**
	 * Package-visible so that callers in this package can compare it against the result code they
	 * get back.
	 */
	static final int RESULT_PUBLISHED = 128;
	private static final int REQUEST_PICK = 1;
	private static final int REQUEST_PREVIEW = 2;
	/**
	 * The caller's onActivityResult sees this request code when the screen was opened through
	 * start.
	 */
	private static final int REQUEST_PUBLISH = 3;
	private PublishFeedActivity activity;
	private View rootView;
	private GridView gridview;
	/**
	 * ImageAdapter shares this list by reference, so adding to it and then calling
	 * notifyDataSetChanged updates the grid.
	 */
	private ArrayList<ImageItem> mDataList = new ArrayList<ImageItem>();
	private ImageAdapter mAdapter;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, PublishFeedActivity.class);
		activity.startActivityForResult(intent, REQUEST_PUBLISH);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Inflated against the content group without attaching, so its layout params fit that
		// parent; setMyContentView then attaches it.
		rootView = mInflater.inflate(R.layout.activity_publish_feed, getContentGroup(), false);
		setMyContentView(rootView);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		setTitleStr("上传相片");
		setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		setTitleRightInfo(R.string.album_upload, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
		gridview = (GridView) rootView.findViewById(R.id.publish_gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The path list is rebuilt on every tap, so the preview shows the current
				// selection and opens at the tapped position.
				ArrayList<String> paths = new ArrayList<String>();
				for (ImageItem item : mDataList) {
					paths.add(item.imagePath);
				}
				MoreImageActivity.show(activity, REQUEST_PREVIEW, REQUEST_PREVIEW, paths, position);
			}
		});
		rootView.findViewById(R.id.publish_pick_textview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks any image picker for content. EXTRA_ALLOW_MULTIPLE lets the picker return
				// several images at once, and onActivityResult reads those from ClipData.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
				startActivityForResult(intent, REQUEST_PICK);
			}
		});
	}

	@Override
	protected void initData() {
		mAdapter = new ImageAdapter(activity, mDataList);
		gridview.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Preview results and cancelled picks stop here; only a successful pick adds images.
		if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
			return;
		}
		// 多选时图片在 ClipData 里，单选时在 data 里
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		// An image that fails to copy is skipped, so the grid may gain fewer items than were
		// picked.
		for (Uri uri : uris) {
			ImageItem item = copyImage(uri);
			if (item != null) {
				mDataList.add(item);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 把选中的图片复制到缓存目录，上传和预览都用这个文件
	 */
	private ImageItem copyImage(Uri uri) {
		// The last path segment becomes the end of the file name, and a segment with no dot falls
		// back to image.jpg.
		String name = uri.getLastPathSegment();
		if (name == null || !name.contains(".")) {
			name = "image.jpg";
		}
		// The current millisecond time and the list size keep names apart within one batch,
		// because each copied item is added before the next copy. For example, the third image of
		// a batch becomes <millis>_2_<name>.
		File file = new File(getCacheDir(), "publish/" + System.currentTimeMillis() + "_" + mDataList.size() + "_" + name);
		try {
			// Any exception while opening, writing or closing the stream returns null, and that
			// image is dropped.
			InputStream in = getContentResolver().openInputStream(uri);
			boolean written = FileTools.GetInstance().writeFile(file.getAbsolutePath(), in);
			in.close();
			if (!written) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		ImageItem item = new ImageItem();
		item.imagePath = file.getAbsolutePath();
		return item;
	}

	private void upload() {
		// An empty selection never reaches the network.
		if (mDataList.size() <= 0) {
			MToast.toast(activity, "请至少选择一张图片啊亲~");
			return;
		}
		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		// Every image is added under the same field name, pic, in list order.
		for (ImageItem item : mDataList) {
			http.addBodyParam("pic", new File(item.imagePath));
		}
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getUploadPicUrl(), new MyHttpUtils.OnNetCallBack() {
			@Override
			public void success(String result) {
				mDialog.cancel();
				JsonObject data = JsonObject.parse(result).getJsonObject("data");
				// The server message is shown both on success and on refusal; only code "1" sets
				// the result and closes the screen.
				MToast.toast(activity, data.getString("message"));
				if (TextUtils.equals(data.getString("code"), "1")) {
					setResult(RESULT_PUBLISHED);
					finish();
				}
			}

			@Override
			public void fail(int code, String message) {
				mDialog.cancel();
				MToast.toast(activity, message);
			}
		});
	}

	/**
	 * Grid adapter with square cells; each cell is a quarter of the screen width less 20dp, and
	 * the image inside is 10dp smaller than the cell.
	 */
	class ImageAdapter extends MyBaseAdapter<ImageItem> {
		private int itemWidth;

		ImageAdapter(Context context, List<ImageItem> list) {
			super(context, list);
			// 与相册一样四列
			itemWidth = (screenWidth - AppTools.dip2px(context, 20)) / 4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_photo_grid_item, parent, false);
			}
			MyImageView imageView = ViewHolder.get(convertView, R.id.grid_item);
			// A recycled convertView keeps its cached holder, but it gets new layout params and a
			// freshly decoded bitmap at the inner size on every bind.
			int size = itemWidth - AppTools.dip2px(context, 10);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
			imageView.setImageBitmap(FileTools.readFileToBitmap(list.get(position).imagePath, true, size, size, false));
			// The cell's parent is the GridView, so the cell needs AbsListView layout params.
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
			return convertView;
		}
	}
}

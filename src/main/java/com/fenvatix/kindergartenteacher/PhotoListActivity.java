/*
 * Shows a paged grid of class-album photos fetched by POST, grouped into sticky sections by each
 * photo's show_date, with a selection mode for deleting photos. The static status flag switches
 * taps between opening ShowImageActivity and toggling a photo's id in selectList. The title-right
 * button flips that mode, and the bottom text view either deletes the selection or opens
 * PublishFeedActivity. requestData loads page mIndex of 20 items: pull-down restarts at page 1,
 * pull-up advances, and each response decides whether pull-up stays enabled.
 */
package com.fenvatix.kindergartenteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.adapter.PhotoActivityAdapter;
import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.data.ImageItem;
import com.fenvatix.kindergartenteacher.data.PhotoData;
import com.fenvatix.kindergartenteacher.data.PhotoListData;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.utils.MyLog;
import com.fenvatix.kindergartenteacher.view.pulltorefresh.PullToRefreshBase;
import com.fenvatix.kindergartenteacher.view.pulltorefresh.PullToRefreshScrollView;
import com.fenvatix.kindergartenteacher.view.stickygridheaders.StickyGridHeadersGridView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoListActivity extends MybaseActivity {
	/**
	 * Static, so one value is shared by every instance of this screen; onDestroy resets it to
	 * false so the next screen opens in viewing mode.
	 */
	public static boolean status = false;
	private PhotoListActivity activity;
	private View rootView;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ArrayList<PhotoData> mList = new ArrayList<PhotoData>();
	/**
	 * 1-based page sent as pageNum; raised before a pull-up request and rolled back in fail when
	 * that page was above 1.
	 */
	private int mIndex = 1;
	private PhotoActivityAdapter mAdapter;
	private PhotoListData data;
	/**
	 * Next section number to hand out; being static it keeps counting across requests and
	 * instances, while the per-instance sectionMap remembers the number each show_date got first.
	 */
	private static int section = 1;
	private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
	private GridView gridview;
	/**
	 * Ids picked in selection mode, in tap order; deletePicture joins them with commas.
	 */
	public ArrayList<String> selectList = new ArrayList<String>();
	private ArrayList<ImageItem> mDataList = new ArrayList<ImageItem>();
	public TextView collection_textview;

	public static void start(Context context) {
		Intent intent = new Intent(context, PhotoListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		rootView = mInflater.inflate(R.layout.activity_photo,
				getContentGroup(), false);
		setMyContentView(rootView);

		pullToRefreshScrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.pull_refresh_scrollview);
		gridview = (StickyGridHeadersGridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// In viewing mode every loaded URL is passed with the tapped position, so the
				// viewer can page through all loaded photos and not only the tapped one.
				if (!status) {
					if (mList != null && mList.size() > 0) {
						ArrayList<String> urlList = new ArrayList<String>();
						for (int i = 0; i < mList.size(); i++) {
							urlList.add(mList.get(i).image_url);
						}
						ShowImageActivity.show(activity, urlList, position);
					}
				} else {
					ImageView photo_select_imageview = (ImageView) view
							.findViewById(R.id.photo_select_imageview);
					// position indexes mList directly, which relies on the adapter showing mList
					// in the same order.
					PhotoData item = mList.get(position);

					// Model flag, check icon on the tapped cell and selectList are updated
					// together, keeping them in step without a full notifyDataSetChanged; remove
					// drops the first equal id.
					if (!item.select) {
						item.select = true;
						photo_select_imageview
								.setImageResource(R.mipmap.photo_select);
						selectList.add(item.id);
					} else {
						item.select = false;
						photo_select_imageview
								.setImageResource(R.mipmap.photo_unselect);
						selectList.remove(item.id);
					}
				}

			}
		});
		collection_textview = (TextView) rootView
				.findViewById(R.id.collection_textview);
		collection_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (status) {
					deletePicture();
				} else {
					PublishFeedActivity.start(activity);
				}
			}
		});
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		setTitleStr("班级相册");
		setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		setTitleRightImgAndClick(R.mipmap.delete_photo_icon,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Does nothing while the list is empty. Entering selection shows check
						// marks on every item; leaving also clears each select flag and
						// selectList, so a later delete starts from nothing.
						if (mList.size() > 0) {
							if (!status) {
								setTitleRightStr("取消");
								for (int i = 0; i < mList.size(); i++) {
									mList.get(i).isShowSellect = true;
								}
								mAdapter.notifyDataSetChanged();
								status = true;
								collection_textview.setText("删    除");
							} else {
								setTitleRightImg(R.mipmap.delete_photo_icon);
								for (int i = 0; i < mList.size(); i++) {
									mList.get(i).isShowSellect = false;
									mList.get(i).select = false;
								}
								mAdapter.notifyDataSetChanged();
								selectList.clear();
								status = false;
								collection_textview.setText("上传图片");
							}
						}
					}
				});
		// Kept hidden until a page with photos arrives.
		setTitleRightInfoVisible(false);

		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						mIndex = 1;
						requestData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						mIndex++;
						requestData();
					}
				});
	}

	@Override
	protected void initData() {
		mAdapter = new PhotoActivityAdapter(activity, mList);
		gridview.setAdapter(mAdapter);
		// The loading view covers only this first load; later pulls rely on the pull-to-refresh
		// indicator.
		showLoading();
		requestData();
	}

	private void requestData() {
		MyLog.i("zhl", "requestData...");
		final MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("pageNum", mIndex + "");
		http.addBodyParam("pageSize", "20");
		http.send(HttpRequest.HttpMethod.POST,
				RequstManagerWraper.getAlbumList(),
				new MyHttpUtils.OnNetCallBack() {

					@Override
					public void success(String result) {
						MyLog.d(MybaseActivity.class.getName(), result);
						hideOtherPage();
						JsonObject object = JsonObject.parse(result);
						MyLog.i("zhl", "result = " + result);
						PhotoListData responseData = PhotoListData
								.parser(object.getJsonObject("data"));
						// An empty page after page 1 only means no more data, so pull-up is turned
						// off and the list is kept; on page 1 it means the album is empty, so the
						// list is cleared and a toast shown.
						if (responseData == null
								|| responseData.photoList == null
								|| responseData.photoList.size() == 0) {
							if (mIndex > 1) {
								setTitleRightInfoVisible(true);
								pullToRefreshScrollView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								setTitleRightInfoVisible(false);
								mList.clear();
								mAdapter.notifyDataSetChanged();
								MToast.toast(activity, "暂无相片");
							}
							stop();
							return;
						}

						setTitleRightInfoVisible(true);

						if (responseData.photoList == null) {
							responseData.photoList = new ArrayList<PhotoData>();
						}
						// Example with 20 per page: a page of 15 ends paging; page 2 returning 20
						// with 20 already loaded and photoTotal "40" gives 20 + 20 = 40, which
						// also ends paging; otherwise both directions stay on. On page 1 the old
						// count is taken as 0 because the list is about to be replaced.
						if (responseData.photoList.size() < 20) {// 不足20条，只可下拉加载
							pullToRefreshScrollView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else if ((mIndex == 1 ? 0 : mList.size()) + responseData.photoList.size() == Integer
								.parseInt(responseData.photoTotal)) {// 列表数刚刚满足总条数
							pullToRefreshScrollView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {// 上拉下拉均可
							pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
						}

						// Sections are assigned before merging: a new show_date takes the current
						// number and advances it. On a fresh screen dates A, A, B get 1, 1, 2, and
						// B on a later page reuses 2.
						for (int i = 0; i < responseData.photoList.size(); i++) {
							PhotoData mGridItem = responseData.photoList.get(i);
							String show_date = mGridItem.show_date;
							if (!sectionMap.containsKey(show_date)) {
								mGridItem.section = section;
								sectionMap.put(show_date, section);
								section++;
							} else {
								mGridItem.section = sectionMap.get(show_date);
							}
						}
						// Page 1 replaces both data and mList; later pages append to
						// data.photoList and mList alike.
						if (mIndex == 1) {
							data = responseData;
							mList.clear();
						} else {
							data.photoList.addAll(responseData.photoList);
						}
						mList.addAll(responseData.photoList);
						mAdapter.notifyDataSetChanged();
						stop();
					}

					@Override
					public void fail(int code, String message) {
                        hideOtherPage();
						// A failed later page rolls mIndex back so the next pull-up asks for the
						// same page again; a failed first page shows the empty-content page with a
						// retry.
						if (mIndex > 1) {
							mIndex--;
							MToast.toast(activity, "加载失败啦，请重试~");
						} else {
							showNullContentPage(message);
						}
						stop();
					}
				});
	}

	/**
	 * 删除图片接口
	 */
	private void deletePicture() {
		MyLog.i("zhl", "requestData...");
		// With nothing selected only a toast is shown. Otherwise the ids are joined, e.g.
		// ["7","9"] becomes "7,9" for the photoId parameter.
		if (selectList.size() <= 0) {
			MToast.toast(activity, "请至少选择一张图片啊亲~");
		} else {
			StringBuilder sb = new StringBuilder();
			
			for(int i=0;i<selectList.size();i++){
				sb.append(selectList.get(i));
				if(i<selectList.size()-1){
					sb.append(",");
				}
			}
			
			mDialog.show();
			final MyHttpUtils http = new MyHttpUtils();
			http.addBodyParam("photoId", sb.toString());
			http.send(HttpRequest.HttpMethod.POST,
					RequstManagerWraper.getDeletePictureUrl(),
					new MyHttpUtils.OnNetCallBack() {

						@Override
						public void success(String result) {
							mDialog.cancel();
							MyLog.d(MybaseActivity.class.getName(), result);
							JsonObject object = JsonObject.parse(result);
							MyLog.i("zhl", "result = " + result);
               
							// Success is judged from the nested data object: code "1" means
							// deleted, and an empty message falls back to a default toast text.
							String code = object.getJsonObject("data").getString("code");
							String message = object.getJsonObject("data").getString("message");
							
							if(TextUtils.equals(code, "1")){
								MToast.toast(activity,TextUtils.isEmpty(message)? "删除成功！":message);
								
								setTitleRightImg(R.mipmap.delete_photo_icon);
								// Flags are reset on the current items before refresh reloads page
								// 1, so the grid leaves selection mode even before the new list
								// arrives.
								for (int i = 0; i < mList.size(); i++) {
									mList.get(i).isShowSellect = false;
									mList.get(i).select = false;
								}
								refresh();
								mAdapter.notifyDataSetChanged();
								selectList.clear();
								status = false;
								collection_textview.setText("上传相片");
							}else{
								MToast.toast(activity,TextUtils.isEmpty(message)? "删除失败！":message);
							}
						}

						@Override
						public void fail(int code, String message) {
							// The dialog is cancelled in both callbacks, so it does not stay open
							// after a failed request.
							mDialog.cancel();
							MToast.toast(activity, "删除失败啦，请重试~");
							
						}
					});
		}
	}

	private void showNullContentPage(String message) {
		hideOtherPage();
		// The retry action on the empty page reloads from page 1 with the loading view.
		showNullContentPage(new onRefreshContentListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		}, message);
	}

	private void refresh() {
		showLoading();
		mIndex = 1;
		requestData();
	}

	private void stop() {
		// Ends the pull indicator; every success and fail branch of requestData calls it.
		pullToRefreshScrollView.onRefreshComplete();
	}

	@Override
	protected void onDestroy() {
		// Cleared before super so a later instance does not start in selection mode.
		status = false;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A photo published from the upload screen triggers a reload from page 1.
		if (resultCode == PublishFeedActivity.RESULT_PUBLISHED) {
			refresh();
		}
	}
}

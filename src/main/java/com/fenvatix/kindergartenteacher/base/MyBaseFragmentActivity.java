/*
 * Base screen that sets new_root_layout as the window content: a title bar on top and a
 * SlideViewGroup below, whose frame holds stacked layers. At creation it adds a loading layer and
 * an error layer, both hidden; the subclass's content is added after them through
 * setMyContentView. showLoading, showNullContentPage and hideOtherPage each make one layer visible
 * and hide the others, starting or stopping the spinner as needed. It also registers the screen
 * with AppManager, owns the mDialog that subclasses share, and records the screen width.
 */
package com.fenvatix.kindergartenteacher.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.set.LoadingDialog;
import com.fenvatix.kindergartenteacher.base.set.SlideViewGroup;

/**
 * 界面基类：标题栏加内容区。等待层、空白层与子类内容共用内容区，show/hide 方法保证只显示一个。
 * 子类在 onCreate 里自己调用 setMyContentView、initViews、initData。
 */
public abstract class MyBaseFragmentActivity extends FragmentActivity {

	private TextView title;

	private SlideViewGroup slideView;

	private View titleGroup;

	private ViewGroup rightGroup;

	private TextView rightText;

	private ImageView rightImg;

	private View mLoadingView;

	private ViewGroup merrorLayout;

	private TextView nullErrView;

	private ImageView loading_imageview;

	private Animation operatingAnim;

	/** 界面自己的 inflater，布局里的 fragment 标签可用 */
	protected LayoutInflater mInflater;

	protected LoadingDialog mDialog;

	protected int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy.
		AppManager.getAppManager().addActivity(this);
		mInflater = getLayoutInflater();
		setContentView(R.layout.new_root_layout);
		titleGroup = findViewById(R.id.rootview_head);
		title = (TextView) findViewById(R.id.fh20_title_center_text);
		rightGroup = (ViewGroup) findViewById(R.id.fh20_title_rightgroup);
		rightText = (TextView) findViewById(R.id.fh20_title_right_text);
		rightImg = (ImageView) findViewById(R.id.fh20_title_right_img);
		slideView = (SlideViewGroup) findViewById(R.id.rootview_slidecontent);

		// Both layers are inflated with the content group as parent so their layout params match,
		// but they are not attached here; addContent attaches them.
		mLoadingView = mInflater.inflate(R.layout.load_onlyprocess, slideView.getContentGroupView(), false);
		merrorLayout = (ViewGroup) mInflater.inflate(R.layout.load_error, slideView.getContentGroupView(), false);
		nullErrView = (TextView) merrorLayout.findViewById(R.id.error_loading_text);
		loading_imageview = (ImageView) mLoadingView.findViewById(R.id.loading_imageView);
		// The order matters. getContentView treats the last added layer as the subclass content
		// and excludes these two, so until setMyContentView runs it returns null.
		slideView.addContent(mLoadingView);
		slideView.addContent(merrorLayout);
		mLoadingView.setVisibility(View.GONE);
		merrorLayout.setVisibility(View.GONE);

		mDialog = new LoadingDialog(this, R.style.MyDialogStyle);
		// Raw pixel width of the default display, read once; subclasses size their grid cells from
		// it.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	protected void onDestroy() {
		// Closes any dialog that a request left showing, together with the screen.
		mDialog.dismiss();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 设置内容布局
	 */
	public void setMyContentView(int layoutResID) {
		// Inflates against the content group without attaching, then hands off to the View
		// overload.
		setMyContentView(mInflater.inflate(layoutResID, slideView.getContentGroupView(), false));
	}

	/**
	 * 设置内容，并隐藏等待层与空白层
	 */
	public void setMyContentView(View view) {
		// A second call adds another layer, and getContentView then tracks only the newer one.
		slideView.addContent(view);
		hideOtherPage();
	}

	/**
	 * 内容区的父容器（inflate 内容时用）
	 */
	public ViewGroup getContentGroup() {
		return slideView.getContentGroupView();
	}

	/**
	 * 子类内容，未设置时为 null
	 */
	private View getContentView() {
		// Returns null while the last added layer is one of the two built-in layers, that is,
		// before the subclass sets its content.
		View view = slideView.getContentView();
		if (view == mLoadingView || view == merrorLayout) {
			view = null;
		}
		return view;
	}

	public void hideTitle() {
		titleGroup.setVisibility(View.GONE);
	}

	public void setTitleStr(String str) {
		title.setVisibility(View.VISIBLE);
		title.setText(str);
	}

	/**
	 * 设置左上角按钮
	 */
	public void setLeftButton(int resLayout, OnClickListener click) {
		ViewGroup group = (ViewGroup) findViewById(R.id.fh20_title_leftgroup);
		group.setVisibility(View.VISIBLE);
		// Removes any earlier button so repeated calls replace it instead of stacking; the click
		// listener is set on the whole group.
		group.removeAllViews();
		group.setOnClickListener(click);
		mInflater.inflate(resLayout, group, true);
	}

	/**
	 * 设置右侧文字及点击
	 */
	public void setTitleRightInfo(int resStr, OnClickListener click) {
		// The listener is set on the group, so a tap on either the text or the image triggers it.
		rightGroup.setOnClickListener(click);
		setTitleRightStr(getString(resStr));
	}

	/**
	 * 设置右侧图片及点击
	 */
	public void setTitleRightImgAndClick(int resImg, OnClickListener click) {
		rightGroup.setOnClickListener(click);
		setTitleRightImg(resImg);
	}

	/**
	 * 右侧显示图片（隐藏文字）
	 */
	public void setTitleRightImg(int resImg) {
		rightGroup.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.GONE);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setImageResource(resImg);
	}

	/**
	 * 右侧显示文字（隐藏图片）
	 */
	public void setTitleRightStr(String str) {
		rightGroup.setVisibility(View.VISIBLE);
		rightImg.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(str);
	}

	public void setTitleRightInfoVisible(boolean visible) {
		rightGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示等待层
	 */
	public void showLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
		// Clears the running animation first, so repeated calls restart a single spin.
		stopLoadingAnim();
		// The animation is loaded once, on first use, and then reused.
		if (operatingAnim == null) {
			operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
			operatingAnim.setInterpolator(new LinearInterpolator());// 匀速
		}
		loading_imageview.startAnimation(operatingAnim);
		merrorLayout.setVisibility(View.GONE);
		if (getContentView() != null)
			getContentView().setVisibility(View.GONE);
	}

	public interface onRefreshContentListener {
		public abstract void onRefresh();
	}

	/**
	 * 显示空白页，点击重试；err 为空时保留原来的文字
	 */
	public void showNullContentPage(final onRefreshContentListener refresh, String err) {
		mLoadingView.setVisibility(View.GONE);
		stopLoadingAnim();
		merrorLayout.setVisibility(View.VISIBLE);
		if (getContentView() != null)
			getContentView().setVisibility(View.GONE);
		// A null or empty err keeps the previous text, which the first time comes from the layout.
		if (!TextUtils.isEmpty(err))
			nullErrView.setText(err);
		// The listener is replaced on every call, so the latest refresh callback is the one used;
		// with a null refresh a tap does nothing.
		merrorLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (refresh != null) {
					refresh.onRefresh();
				}
			}
		});
	}

	/**
	 * 隐藏 等待层 与 空白层
	 */
	public void hideOtherPage() {
		mLoadingView.setVisibility(View.GONE);
		stopLoadingAnim();
		merrorLayout.setVisibility(View.GONE);
		if (getContentView() != null)
			getContentView().setVisibility(View.VISIBLE);
	}

	private void stopLoadingAnim() {
		loading_imageview.clearAnimation();
	}

	protected abstract void initViews();

	protected abstract void initData();
}

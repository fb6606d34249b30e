/*
 * Base fragment that wraps a subclass's screen in a shared root layout with a title bar and a
 * slide content area. That area holds a loading overlay and an error overlay. onCreate prepares an
 * inflater and a BitmapUtils. onCreateView must run before the other methods here, since it looks
 * up the title views, adds both overlays hidden and sets the dialog and screen width. Subclasses
 * add their own view with setContentView and then switch between loading, empty page and content
 * with showLoading, the show*NullContentPage methods and hideOtherPage.
 */
package com.fenvatix.kindergartenteacher.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.set.LoadingDialog;
import com.fenvatix.kindergartenteacher.base.set.SlideViewGroup;
import com.lidroid.xutils.BitmapUtils;

public abstract class BaseFragment2 extends Fragment {

	public static String TAG = "com.fenvatix.BaseFragment2";

	private TextView title;
	private TextView fh20_title_center_des;

	private SlideViewGroup slideView;

	private ViewGroup rootview;

	private View mLoadingView;

	private ViewGroup merrorLayout;

	private ViewGroup merrorLayoutGroup;

	private TextView nullErrView;

	protected LayoutInflater mInflater;

	/**
	 * Created per fragment in onCreate, for subclasses to load images with.
	 */
	protected BitmapUtils bitmapUtils;

	private ImageView loading_imageview;

	private Animation operatingAnim;

	/**
	 * Pixel width of the default display, filled in onCreateView and zero before that.
	 */
	protected int screenWidth;

	private LinearInterpolator lin = new LinearInterpolator();// 匀速

	private View titleGroup;

	protected LoadingDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(getActivity());
		bitmapUtils = new BitmapUtils(getActivity());
	}

	protected void showLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
		startLoadingAnim();
		merrorLayout.setVisibility(View.GONE);
		if (getContentView() != null)
			getContentView().setVisibility(View.GONE);
	}

	/**
	 * Callback run when the user taps the empty or error page, typically to retry a load.
	 */
	public interface onRefreshContentListener {
		public abstract void onRefresh();
	}

	/**
	 * 显示空的界面
	 */
	public void showNullContentPage(final onRefreshContentListener refresh, CharSequence err) {
		mLoadingView.setVisibility(View.GONE);
		stopLoadingAnim();
		merrorLayout.setVisibility(View.VISIBLE);
		if (getContentView() != null)
			getContentView().setVisibility(View.GONE);
		// An empty or null err keeps whatever text the view already had, so an earlier message
		// carries over.
		if (!TextUtils.isEmpty(err))
			nullErrView.setText(err);
		// The listener covers the whole error layout and is replaced on each call. With a null
		// refresh, a tap does nothing.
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
	 * 显示自定义的空白页
	 */
	public void showCustomNullContentPage(int resLayoutID) {
		View customView = mInflater.inflate(resLayoutID, null);
		// Replacing the children also removes the default text view that nullErrView points to, so
		// any text set through it afterwards is no longer on screen.
		merrorLayout.removeAllViews();
		merrorLayout.addView(customView);
		mLoadingView.setVisibility(View.GONE);
		stopLoadingAnim();
		merrorLayout.setVisibility(View.VISIBLE);
		if (getContentView() != null)
			getContentView().setVisibility(View.GONE);
	}

	public void showCustomNullContentPage(View customView) {
		merrorLayout.removeAllViews();
		merrorLayout.addView(customView);
		mLoadingView.setVisibility(View.GONE);
		stopLoadingAnim();
		merrorLayout.setVisibility(View.VISIBLE);
		if (getContentView() != null)
			getContentView().setVisibility(View.GONE);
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container the root is inflated with no parent. Otherwise the container only
		// supplies layout params; attachment is left to the fragment manager, which adds the
		// returned view itself.
		if (container == null) {
			rootview = (ViewGroup) inflater.inflate(R.layout.new_root_layout, null);
		} else {
			rootview = (ViewGroup) inflater.inflate(R.layout.new_root_layout, container, false);
		}
		titleGroup = rootview.findViewById(R.id.rootview_head);
		// The left button group and the title text start hidden until setLeftButton or setTitleStr
		// makes them visible.
		titleGroup.findViewById(R.id.fh20_title_leftgroup).setVisibility(View.GONE);
		title = (TextView) rootview.findViewById(R.id.fh20_title_center_text);
		title.setVisibility(View.GONE);
		fh20_title_center_des = (TextView) titleGroup.findViewById(R.id.fh20_title_center_des);
		slideView = (SlideViewGroup) rootview.findViewById(R.id.rootview_slidecontent);

		// Overlays are inflated against the slide view's content group so they get layout params
		// that suit it. They are then added through addContent and kept hidden until a show method
		// runs.
		mLoadingView = inflater.inflate(R.layout.load_onlyprocess, slideView.getContentGroupView(), false);
		merrorLayout = (ViewGroup) inflater.inflate(R.layout.load_error, slideView.getContentGroupView(), false);
		nullErrView = (TextView) merrorLayout.findViewById(R.id.error_loading_text);
		slideView.addContent(mLoadingView);
		slideView.addContent(merrorLayout);

		mLoadingView.setVisibility(View.GONE);
		merrorLayout.setVisibility(View.GONE);

		// mDialog is created here for subclasses; nothing in this class shows it.
		mDialog = new LoadingDialog(getActivity(), R.style.MyDialogStyle);

		WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		return rootview;
	}

	/**
	 * 设置右侧按钮
	 */
	protected void setRightButton(int resLayout, OnClickListener click) {
		// Any earlier button layout is removed before the new one is inflated, so repeated calls
		// replace buttons instead of stacking them.
		ViewGroup group = (ViewGroup) titleGroup.findViewById(R.id.fh20_title_rightgroup);
		group.removeAllViews();
		group.setOnClickListener(click);
		getActivity().getLayoutInflater().inflate(resLayout, group, true);// 将第三个参数传入true，就可以把子view附加到group里。
		group.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置左上角按钮
	 */
	protected void setLeftButton(int resLayout, OnClickListener click) {
		ViewGroup group = (ViewGroup) titleGroup.findViewById(R.id.fh20_title_leftgroup);
		group.setVisibility(View.VISIBLE);
		group.removeAllViews();
		group.setOnClickListener(click);
		getActivity().getLayoutInflater().inflate(resLayout, group, true);// 将第三个参数传入true，就可以把子view附加到group里。
	}

	/**
	 * 设置右侧按钮文字信息
	 */
	protected void setTitleRightInfo(int resStr, OnClickListener click) {

		// Only the text view inside the right group is changed and the group's children are left
		// alone, so fh20_title_right_text must still be in that group.
		View group = titleGroup.findViewById(R.id.fh20_title_rightgroup);
		group.setOnClickListener(click);
		TextView view = (TextView) group.findViewById(R.id.fh20_title_right_text);
		view.setVisibility(View.VISIBLE);
		view.setText(resStr);
	}

	/**
	 * 设置右侧文字信息
	 */
	protected void setTitleRightInfo(String resStr, OnClickListener click) {
		View group = titleGroup.findViewById(R.id.fh20_title_rightgroup);
		group.setOnClickListener(click);
		TextView view = (TextView) group.findViewById(R.id.fh20_title_right_text);
		view.setVisibility(View.VISIBLE);
		view.setText(resStr);
	}

	/**
	 * 获取当前fragment包含的控件
	 */
	protected View findViewById(int resId) {
		// The lookup is limited to this fragment's own root view, which exists only after
		// onCreateView.
		return rootview.findViewById(resId);
	}

	/**
	 * 设置标题文字信息
	 */
	public void setTitleStr(int resid) {
		title.setVisibility(View.VISIBLE);
		title.setText(resid);
	}

	/**
	 * 设置标题文字信息
	 */
	public void setTitleStr(String str) {
		title.setVisibility(View.VISIBLE);
		title.setText(str);
	}

	/**
	 * 获取标题控件
	 */
	public View getTitleStr() {
		return getTitleCenter();
	}

	/**
	 * 获取标题
	 */
	public View getTitleCenter() {
		return title;
	}

	/**
	 * 隐藏标题
	 */
	public void hideTitle() {
		// hideTitle, showTitle and getTitleShow check titleGroup for null, so before onCreateView
		// they have no effect and getTitleShow reports false.
		if (titleGroup != null) {
			titleGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * 标题是否展示
	 */
	public boolean getTitleShow() {
		return titleGroup != null && titleGroup.getVisibility() == View.VISIBLE;
	}

	/**
	 * 展示标题
	 */
	public void showTitle() {
		if (titleGroup != null)
			titleGroup.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取内容信息
	 */
	public ViewGroup getContentGroup() {
		return slideView.getContentGroupView();
	}

	/**
	 * 获取内容区域 主view
	 */
	public View getContentView() {
		// Returns whatever the slide view reports as its content, unless that is one of the two
		// overlays; in that case callers get null instead.
		View view = slideView.getContentView();
		if (view == mLoadingView || view == merrorLayout) {
			view = null;
		}
		return view;
	}

	/**
	 * 设置content
	 */
	public void setContentView(View contentview) {
		// Adding content also hides both overlays and stops the spinner, so the new view appears
		// without a separate hideOtherPage call.
		slideView.addContent(contentview);
		mLoadingView.setVisibility(View.GONE);
		stopLoadingAnim();
		merrorLayout.setVisibility(View.GONE);
	}

	/**
	 * 添加底部视图
	 */
	public void addFooter_layoutView(int slideType, int layoutResid) {
		// Arguments are passed to addSlideView in the opposite order: layout first, then type.
		slideView.addSlideView(layoutResid, slideType);
	}

	/**
	 * 获取底部视图内容视图
	 */
	public View getFooter_ContentView() {
		return slideView.getSlideViewContent();
	}

	/**
	 * initViews and initData are declared for subclasses; this class never calls them, so each
	 * subclass decides when they run.
	 */
	protected abstract void initViews();

	protected abstract void initData();

	/**
	 * 开始加载动画
	 */
	private void startLoadingAnim() {
		// Clearing first keeps a repeated start from stacking on an animation that is already
		// running. The image view and the animation are looked up and loaded once, then reused.
		stopLoadingAnim();
		if (loading_imageview == null) {
			loading_imageview = (ImageView) mLoadingView.findViewById(R.id.loading_imageView);
		}
		if (operatingAnim == null) {
			operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_anim);
		}
		operatingAnim.setInterpolator(lin);
		loading_imageview.startAnimation(operatingAnim);
	}

	/**
	 * 停止加载动画
	 */
	private void stopLoadingAnim() {
		// Does nothing until startLoadingAnim has found the image view, so hide calls made before
		// any loading have no effect.
		if (loading_imageview != null) {
			loading_imageview.clearAnimation();
		}
	}

	/**
	 * 获取最外层的父Fragment
	 */
	protected Fragment getRootFragment() {
		Fragment fragment = this;
		// Climbs parent links until a fragment has no parent. For this fragment inside A inside B,
		// B is returned; a fragment with no parent returns itself.
		for (; fragment.getParentFragment() != null; fragment = fragment.getParentFragment()) {
		}
		return fragment;
	}

	protected void setBackground(int resource) {
		// Ignored before onCreateView, while rootview is still null.
		if (rootview != null) {
			rootview.setBackgroundResource(resource);
		}
	}
}

package com.fenvatix.kindergartenteacher.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view with a header and a footer: pulling past the start of the content (or
 * past its end, in BOTH mode) and releasing far enough starts a refresh, which lasts until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** 只可下拉刷新 */
		PULL_FROM_START,
		/** 下拉刷新、上拉加载均可 */
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private TextView mHeader;
	private TextView mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private int mTouchSlop;
	/** Pull distance (half the finger's travel) that starts a refresh on release. */
	private int mRefreshDistance;
	private float mInitialY;
	/** 0 none, 1 pulling from start, -1 pulling from end */
	private int mPulling;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = createLoadingView(context);
		mFooter = createLoadingView(context);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView createLoadingView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.GRAY);
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** Children declared in the layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mPulling = 0;
		setPullHeight(mHeader, 0);
		setPullHeight(mFooter, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return !mRefreshing && checkPull(event);
	}

	/** Notes where a touch starts and, on a move, whether it pulls the content. */
	private boolean checkPull(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialY;
			if (dy > mTouchSlop && isReadyForPullStart()) {
				mPulling = 1;
			} else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
				mPulling = -1;
			}
			break;
		}
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		// A touch that no child takes (e.g. below short content) can start a pull too.
		if (mPulling == 0) {
			checkPull(event);
			return true;
		}
		TextView loadingView = mPulling > 0 ? mHeader : mFooter;
		int distance = (int) Math.max(0, mPulling * (event.getY() - mInitialY) / 2);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setPullHeight(loadingView, distance);
			if (distance >= mRefreshDistance) {
				loadingView.setText("松开刷新");
			} else {
				loadingView.setText(mPulling > 0 ? "下拉刷新" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (distance >= mRefreshDistance && mListener != null) {
				mRefreshing = true;
				setPullHeight(loadingView, mRefreshDistance);
				loadingView.setText("正在加载...");
				if (mPulling > 0) {
					mListener.onPullDownToRefresh(this);
				} else {
					mListener.onPullUpToRefresh(this);
				}
			} else {
				onRefreshComplete();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			return true;
		}
		return true;
	}

	private void setPullHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}
}

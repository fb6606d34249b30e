/*
 * Adds a pull-down header and a load-more footer, both built in code, to a ListView. onTouchEvent
 * grows the header text's height while the list is at its top. On release it either starts a
 * refresh through IXListViewListener or folds the header away. The footer starts a load when
 * tapped or when scrolling stops on it. mPullRefreshing and mPullLoading keep the two from
 * overlapping and stay set until the owner calls stopRefresh or stopLoadMore.
 */
package com.fenvatix.kindergartenteacher.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.R;

/**
 * ListView with a pull-to-refresh header (so rows sit at position - 1) and a load-more footer.
 * Pulling the first row down past PULL_HEIGHT refreshes; tapping the footer, or scrolling to it,
 * loads more.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Release threshold in dp, turned into pixels once in the constructor.
	 */
	private static final int PULL_HEIGHT = 60;// dp
	/**
	 * -1 means no finger position recorded yet.
	 */
	private float mLastY = -1;
	private int mPullHeight;
	private IXListViewListener mListener;
	private TextView mHeaderText;
	private TextView mFooterText;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// For example, 60 dp at density 2 gives 120 px.
		mPullHeight = (int) (PULL_HEIGHT * context.getResources().getDisplayMetrics().density);
		setOnScrollListener(this);
		// The outer layout wraps its content, so the inner text's height alone sets the header's.
		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setText("下拉刷新");
		// Starts at height 0, so the header takes no space until pulled.
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setId(R.id.xlistview_footer);
		mFooterText.setGravity(Gravity.CENTER);
		// A quarter of the threshold above and below: 30 px each at density 2.
		mFooterText.setPadding(0, mPullHeight / 4, 0, mPullHeight / 4);
		mFooterText.setText("查看更多");
		// Hidden until setPullLoadEnable(true).
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Added after the header, so the footer is the list's last position, which
		// onScrollStateChanged relies on.
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderText.setText("下拉刷新");
		// The setter returns the header to zero height.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterText.setText("查看更多");
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	private int getHeaderHeight() {
		return mHeaderText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		// Negative heights from pushing back up are clamped to zero, closing the header.
		lp.height = Math.max(height, 0);
		mHeaderText.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// No load while one is running, while refreshing, or when load-more is off.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A move with no recorded down starts from its own position, so its delta is zero.
				if (mLastY == -1) {
					mLastY = ev.getRawY();
				}
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Acts only at the top of the list, and only when the header is already open or
				// the finger moves down. An upward move on a closed header falls through to normal
				// scrolling.
				if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
						&& (getHeaderHeight() > 0 || deltaY > 0)) {
					// Half the finger's travel, so the pull feels heavy.
					setHeaderHeight(getHeaderHeight() + (int) (deltaY / 2));
					// At density 2, a 300 px downward drag adds 150 px, past the 120 px threshold,
					// so the text asks to release.
					mHeaderText.setText(getHeaderHeight() > mPullHeight ? "松开刷新数据" : "下拉刷新");
					// Keeps the header row at the top while its height changes.
					setSelection(0);
					// Consumes the move so the list does not also scroll.
					return true;
				}
				break;
			default:
				// Up, cancel and any other action end the gesture and reset the recorded position.
				mLastY = -1;
				if (!mPullRefreshing && getHeaderHeight() > 0) {
					// A refresh does not start while a load-more runs; the header folds away
					// instead.
					if (getHeaderHeight() > mPullHeight && !mPullLoading) {
						mPullRefreshing = true;
						mHeaderText.setText("正在刷新...");
						// Holds the header open at the threshold height while refreshing;
						// stopRefresh folds it.
						setHeaderHeight(mPullHeight);
						if (mListener != null) {
							mListener.onRefresh();
						}
					} else {
						setHeaderHeight(0);
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a scroll by the user reaching the footer loads more, not the first layout.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Callbacks of the pull-to-refresh header and the load-more footer.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}

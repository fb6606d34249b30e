/*
 * Vertical layout whose first child is a FrameLayout taking all the spare height. Layers added
 * through addContent stack in that frame, and an optional bottom view goes below it.
 */
package com.fenvatix.kindergartenteacher.base.set;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * new_root_layout 的内容区：上下叠放的内容层，加上可选的底部视图
 */
public class SlideViewGroup extends LinearLayout {

	private final FrameLayout contentGroup;

	private View contentView;

	private View slideView;

	public SlideViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		contentGroup = new FrameLayout(context);
		// Zero height with weight 1 lets the frame fill whatever height the bottom view leaves.
		addView(contentGroup, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * 内容层的父容器
	 */
	public FrameLayout getContentGroupView() {
		return contentGroup;
	}

	/**
	 * 加一层内容，放在已有各层的下面，所以先加的等待层、空白层在上
	 */
	public void addContent(View view) {
		// Index 0 puts the new view at the back of the frame's drawing order; visibility, set by
		// the base activity, decides which layer shows.
		contentGroup.addView(view, 0);
		contentView = view;
	}

	/**
	 * 最后加的一层
	 */
	public View getContentView() {
		return contentView;
	}

	/**
	 * 加底部视图，放在内容下面
	 */
	public void addSlideView(int layoutResid, int slideType) {
		// Inflated with this view as parent to get matching layout params, then added after the
		// frame.
		slideView = LayoutInflater.from(getContext()).inflate(layoutResid, this, false);
		addView(slideView);
	}

	public View getSlideViewContent() {
		return slideView;
	}
}

package com.fenvatix.kindergartenteacher.base.set;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * new_root_layout 的内容区：上下叠放的内容层，加上可选的顶部/底部视图
 */
public class SlideViewGroup extends LinearLayout {

	/** addSlideView 的类型：放在内容上方 */
	public static final int SLIDE_TOP = 1;

	private FrameLayout contentGroup;

	private View contentView;

	private View slideView;

	public SlideViewGroup(Context context) {
		this(context, null);
	}

	public SlideViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		contentGroup = new FrameLayout(context);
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
		if (view.getParent() == null) {
			contentGroup.addView(view, 0);
		}
		contentView = view;
	}

	/**
	 * 最后加的一层
	 */
	public View getContentView() {
		return contentView;
	}

	/**
	 * 加顶部（SLIDE_TOP）或底部视图，替换之前加的
	 */
	public void addSlideView(int layoutResid, int slideType) {
		if (slideView != null) {
			removeView(slideView);
		}
		slideView = LayoutInflater.from(getContext()).inflate(layoutResid, this, false);
		addView(slideView, slideType == SLIDE_TOP ? 0 : getChildCount());
	}

	public View getSlideViewContent() {
		return slideView;
	}
}

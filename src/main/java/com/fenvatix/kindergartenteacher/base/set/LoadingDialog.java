/*
 * Modal spinner dialog. The layout's image spins with one linear animation that is reused: it
 * starts on show and is cleared on dismiss. Touches outside the dialog do not close it, so callers
 * close it with dismiss or cancel.
 */
package com.fenvatix.kindergartenteacher.base.set;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.fenvatix.kindergartenteacher.R;

/**
 * 网络请求时的等待框，显示时转圈
 */
public class LoadingDialog extends Dialog {

	private ImageView loading_imageview;

	private Animation operatingAnim;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.load_onlyprocess);
		setCanceledOnTouchOutside(false);
		loading_imageview = (ImageView) findViewById(R.id.loading_imageView);
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
		operatingAnim.setInterpolator(new LinearInterpolator());// 匀速
	}

	@Override
	public void show() {
		super.show();
		// Starts only after show, once the view is on a visible window.
		loading_imageview.startAnimation(operatingAnim);
	}

	@Override
	public void dismiss() {
		// Cleared before the window goes, so the animation does not keep running on a detached
		// view.
		loading_imageview.clearAnimation();
		super.dismiss();
	}
}

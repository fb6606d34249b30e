/*
 * Runs once per process, before any activity. It hands the application context to MyappInfo,
 * Setting and AppTools so their static helpers work without a Context argument, and makes it the
 * context that JSONResponseProcess starts from.
 */
package com.fenvatix.kindergartenteacher;

import android.app.Application;

import com.fenvatix.kindergartenteacher.base.set.MyappInfo;
import com.fenvatix.kindergartenteacher.base.set.Setting;
import com.fenvatix.kindergartenteacher.net.JSONResponseProcess;
import com.fenvatix.kindergartenteacher.utils.AppTools;

/**
 * 应用入口：把应用的 context 交给不带 Context 参数的工具类
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// These init calls must come before any screen reads login info or settings, because those
		// helpers use the stored context.
		MyappInfo.init(this);
		Setting.init(this);
		AppTools.init(this);
		// 未登录（512）时从此处打开登录页，直到 MainTabActivity 换成自己
		JSONResponseProcess.context = this;
	}
}

/*
 * Process-wide registry of live activities, held through weak references. The base activity adds
 * itself in onCreate and removes itself in onDestroy. finishActivity and finishAllActivity work on
 * a snapshot of the activities that are still reachable, so finishing one during the loop does not
 * change the list being looped over.
 */
package com.fenvatix.kindergartenteacher.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的界面，基类界面创建时加入、销毁时移除（弱引用，不阻止回收）
 */
public class AppManager {

	private static AppManager instance;

	private final List<WeakReference<Activity>> activityStack = new ArrayList<WeakReference<Activity>>();

	private AppManager() {
	}

	/**
	 * Synchronized so that two threads asking at the same moment still share a single instance.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加界面
	 */
	public void addActivity(Activity activity) {
		activityStack.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 移除界面（不结束）
	 */
	public void removeActivity(Activity activity) {
		// Loops over a copy so entries can be removed from the real list. References already
		// cleared are dropped in the same pass.
		for (WeakReference<Activity> ref : new ArrayList<WeakReference<Activity>>(activityStack)) {
			if (ref.get() == null || ref.get() == activity) {
				activityStack.remove(ref);
			}
		}
	}

	/**
	 * 结束指定类名的所有界面
	 */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : activities()) {
			// Needs an exact class match, so subclasses of cls are not finished.
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束所有界面
	 */
	public void finishAllActivity() {
		for (Activity activity : activities()) {
			activity.finish();
		}
	}

	/**
	 * Skips cleared references and returns a new list on every call.
	 */
	private List<Activity> activities() {
		List<Activity> list = new ArrayList<Activity>();
		for (WeakReference<Activity> ref : activityStack) {
			if (ref.get() != null) {
				list.add(ref.get());
			}
		}
		return list;
	}
}

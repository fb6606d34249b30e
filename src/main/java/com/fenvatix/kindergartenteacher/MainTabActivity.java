/*
 * Hosts the teacher app's main tabs. A TabFragment bar sits above a content frame that shows the
 * calendar, study or center fragment. The intent extras "index" and "calendarType" pick the
 * starting tab and the calendar mode. Fragments are created on first use and cached, then switched
 * by hiding the previous one and showing the target, so their state survives tab changes. The
 * static firstOpen flag sets MyappInfo.isUpgrade to 1 only on the first creation in a process. The
 * current tab index is saved and restored, and Back must be pressed twice within two seconds to
 * exit.
 */
package com.fenvatix.kindergartenteacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.kindergartenteacher.base.BaseFragment2;
import com.fenvatix.kindergartenteacher.base.MyBaseFragmentActivity;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.base.set.MyappInfo;
import com.fenvatix.kindergartenteacher.base.set.Setting;
import com.fenvatix.kindergartenteacher.fragment.CalenderFragment;
import com.fenvatix.kindergartenteacher.fragment.CenterFragment;
import com.fenvatix.kindergartenteacher.fragment.StudyFragment;
import com.fenvatix.kindergartenteacher.fragment.TabFragment;
import com.fenvatix.kindergartenteacher.net.JSONResponseProcess;
import com.fenvatix.kindergartenteacher.utils.AppTools;
import com.umeng.socialize.UMShareAPI;

public class MainTabActivity extends MyBaseFragmentActivity {
	public static final String					TAG						= "com.fenvatix.kindergartenteacher.MainTabActivity";
	/**
	 * Static, so it stays false for every later MainTabActivity created in the same process.
	 */
	public static boolean						firstOpen				= true;
	private TabFragment mTabFragment;
	private Fragment lastFragment;
	private BaseFragment2 						calendarFragment;
	private BaseFragment2  						studyFragment;
	private BaseFragment2 						centerFragment;
	/**
	 * Set as a side effect of getFragment; used to ignore taps on the tab already shown.
	 */
	private int									mIndex					= 0;
	/**
	 * Read only when the calendar fragment is first created, so later values do not affect a
	 * cached fragment.
	 */
	private int		calendarType			= 0;
	private long								exitTime				= 0;
	private View RootindaoView;
	private Handler indaoHandler;
	private String status;

	/**
	 * The context must be an Activity, because it is cast for the fade transition.
	 */
	public static void show(Context context, int index) {
		Intent intent = getMyIntent(context, index);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	public static void showBabyEvent(Context context, int index, int calendarType) {
		Intent intent = getMyIntent(context, index);
		intent.putExtra("calendarType",calendarType);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public static Intent getMyIntent(Context context, int index) {
		Intent intent = new Intent(context, MainTabActivity.class);
		// CLEAR_TOP clears activities above an existing MainTabActivity in the task; NEW_TASK
		// allows starting from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index", index);
		return intent;
	}

	private View rootView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Stores this activity in JSONResponseProcess's static context field.
		JSONResponseProcess.context=this;
		AppTools.hiddenKeyBoard(this);
		if(firstOpen){
			MyappInfo.isUpgrade=1;
			firstOpen=false;
		}else{
			MyappInfo.isUpgrade=0;
		}
		rootView = mInflater.inflate(R.layout.activity_main_tab, getContentGroup(), false);
		setMyContentView(rootView);
		hideTitle();
		// initViews must run first, because initData and setListeners both use mTabFragment.
		initViews();
		initData();
		setListeners();
		mTabFragment.showHideUnread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void initViews() {
		mTabFragment = (TabFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
	}

	@Override
	protected void initData() {
		int index = 0;
		if (getIntent() != null) {
			index = getIntent().getIntExtra("index", 0);
			calendarType = getIntent().getIntExtra("calendarType", 0);
		}
		// Example: index 1 returns the study fragment and sets mIndex to 1 before the tab bar is
		// updated.
		Fragment fragment = getFragment(index);

		mTabFragment.setViewState(index);
		replaceFrag(fragment);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	protected void setListeners() {
		mTabFragment.setOnItemClickListener(new TabFragment.OnItemClickListener() {
			
			@Override
			public void click(int index) {
				if(mIndex==index){
					return;
				}
				Fragment fragment = getFragment(index);
				replaceFrag(fragment);
			}
		});
	}
	private Fragment getFragment(int index) {
		BaseFragment2 fragment = null;
		mIndex = index;
		switch (index) {
		case 0:
			// Created once with the calendarType read in initData, then reused.
			if(calendarFragment==null){
				calendarFragment = CalenderFragment.newInstance(calendarType);
			}
			fragment = calendarFragment;
			break;
		case 1:
			if (studyFragment == null){
				studyFragment = new StudyFragment();
			}
			fragment = studyFragment;
			break;
		case 2:
			if (centerFragment == null) {
				centerFragment = new CenterFragment();
			}
			fragment = centerFragment;
			break;
		default:
			if (centerFragment == null) {
				centerFragment = (BaseFragment2) new Fragment();
			}
			fragment = centerFragment;
			break;
		}
		return fragment;

	}
	/**
	 * Shows a help overlay over the window content unless the preference for this type (1 home, 2
	 * friend) is already set. It is removed after 10000 ms or on tap; a tap also stores the
	 * preference, so it is not shown again.
	 */
	private void showHelp(final int type){
		boolean indaook=false;
		switch (type){
			case 1:
				indaook = Setting.getPreferences().getWelcome_homeHelp();
				break;
			case 2:
				indaook = Setting.getPreferences().getFriend_Help();
				break;
			default:
				break;
		}
		if(!indaook){
			final ViewGroup group = (ViewGroup) getWindow().findViewById(android.R.id.content);
			if(RootindaoView==null){
				 indaoHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						group.removeView(RootindaoView);
					}
				};
			}
			// Removing first keeps addView from failing when the overlay is already attached, and
			// ensures it is attached only once.
			group.removeView(RootindaoView);
			group.addView(RootindaoView);
			// Clearing the earlier timeout restarts the 10-second removal from this call.
			indaoHandler.removeMessages(10);
			indaoHandler.sendEmptyMessageDelayed(10, 10000);
			RootindaoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					group.removeView(RootindaoView);
					switch (type){
						case 1:
							Setting.getPreferences().setWelcome_homeHelp();
							break;
						case 2:
							Setting.getPreferences().setFriend_Help();
							break;
					}
				}
			});
		}
	}

	private void replaceFrag(Fragment target) {
		if (target != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// A fragment is added only once; later switches just hide and show it, keeping its
			// views and state.
			if (!target.isAdded()) {
				ft.add(R.id.fl_content, target);
			}
			if (lastFragment != null) {
				ft.hide(lastFragment);
			}
			ft.show(target);
			// Allows the commit even after the state has been saved, so a switch made then does
			// not throw.
			ft.commitAllowingStateLoss();
			lastFragment = target;
		}
	}

	// Back must be pressed twice within two seconds to quit
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 5000 ms with exitTime 0 only shows the toast and stores 5000; a
			// press at 6500 ms is 1500 ms later, so the app exits.
			if (System.currentTimeMillis() - exitTime > 2000) {
				MToast.toast(MainTabActivity.this.getApplicationContext(), "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// Ends the whole process, not just this activity.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the tab index is stored; onRestoreInstanceState reads it back.
		outState.putInt("index", mIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reselects the saved tab and syncs the tab bar with it, the same steps as initData.
		mIndex = savedInstanceState.getInt("index");
		Fragment fragment=getFragment(mIndex);
		mTabFragment.setViewState(mIndex);
		replaceFrag(fragment);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the share SDK so its flows receive their callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}

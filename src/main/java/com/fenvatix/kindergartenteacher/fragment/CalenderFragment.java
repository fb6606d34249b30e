/*
 * Shows a class calendar screen with three parts: a header with today's date details, a month grid
 * that folds open, and a two-tab pager of ScheduleFragment lists. onActivityCreated inflates the
 * layout and registers a broadcast receiver, then calls initViews to wire up the widgets, and then
 * initData, which draws the month labels, builds the month pager and builds the tabs. The month
 * pager has 1000 pages, and page 500 shows the month in calStartDate, so each page's offset from
 * 500 is a count of months. Tapping a day in the shown month stores it in mySelectDate, which
 * every grid adapter shares, then clears and refreshes the selected tab. The receiver, the
 * empty-page retry and tab switches also end in refresh.
 */
package com.fenvatix.kindergartenteacher.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.AddEventActivity;
import com.fenvatix.kindergartenteacher.InviteActivity;
import com.fenvatix.kindergartenteacher.MainTabActivity;
import com.fenvatix.kindergartenteacher.PhotoListActivity;
import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.BaseFragment2;
import com.fenvatix.kindergartenteacher.base.set.MyappInfo;
import com.fenvatix.kindergartenteacher.base.ui.WorksTabPagerIndicator;
import com.fenvatix.kindergartenteacher.calender.CalendarGridView;
import com.fenvatix.kindergartenteacher.calender.CalendarGridViewAdapter;
import com.fenvatix.kindergartenteacher.calender.CalenderWeekGridViewAdapter;
import com.fenvatix.kindergartenteacher.calender.MyCalenderViewPager;
import com.fenvatix.kindergartenteacher.data.CalenderData;
import com.fenvatix.kindergartenteacher.data.HomeEventListData;
import com.fenvatix.kindergartenteacher.utils.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalenderFragment extends BaseFragment2 {
	public static final String TAG = CalenderFragment.class.getName();
	private View rootView;
	private MainTabActivity activity;
	
	private String[] mTitles = null;
	private ScheduleFragment[] mFragments = null;
	private FragmentPagerAdapter mAdapter;
	private WorksTabPagerIndicator mIndicator;
	private ScheduleFragment mSelectedFragment;
	private ViewPager mViewPager;
	/**
	 * Index of the tab the indicator last reported; a tab is refreshed only when this changes.
	 */
	private int mIndex = 0;
		
	private LinearLayout calender_layout,touch_layout;
	
	private TextView  befure_month_textview,add_event_textview,after_month_textview,calender_head_data_textview;
	private TextView day_textview,solar_term_textview,week_textview,year_month_textview;
	private TextView china_year_textview,china_month_day_textview,lenve_textview,photo_textview;
	
	/**
	 * Anchor month that pager page 500 displays; the date picker overwrites it and initData
	 * rebuilds the pager around it.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	/**
	 * Set in onPageSelected to the month on screen; day taps are compared against its month to
	 * ignore leading and trailing days of other months.
	 */
	private Calendar calSelectDate = Calendar.getInstance();// 用于标记当前选择的日期
	/**
	 * Passed to every CalendarGridViewAdapter and reset on each valid day tap.
	 */
	public Calendar mySelectDate = Calendar.getInstance();//用于标记选择的日期

	private Animation topIn,topOut;
	
	private GridView title_gView;
	
	private LinearLayout calender_week_layout;
	
	public MyCalenderViewPager viewPager = null;
	public MyCalenderPagerAdapter pagerAdapter = null;
	/**
	 * Position of the month page on screen. Pages get their position as view id, so this also
	 * finds the current grid with findViewById.
	 */
	private int currPager = 500;//给个起始值 
	/**
	 * Adapter of the grid found when scrolling last went idle; the day-click handler uses it to
	 * reach the cells.
	 */
	private CalendarGridViewAdapter adapter = null;
	private GridView currentView = null;
	private LinearLayout day_jieqi_week_layout;
	/**
	 * Starting tab index read from the arguments and applied in initData.
	 */
	private int currentItem = 0;
	
	/**
	 * Puts the tab index into the arguments bundle so onCreate can read it back.
	 */
	public static CalenderFragment newInstance(int currentItem){
		CalenderFragment fragment = new CalenderFragment();
		Bundle b = new Bundle();
		b.putInt("currentItem", currentItem);
		fragment.setArguments(b);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a MainTabActivity, or this cast fails.
		activity = (MainTabActivity) getActivity();
		Bundle b = getArguments();
		if(b!=null){
			currentItem = b.getInt("currentItem");
		}
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("add_class_action");
		filter.addAction("add_event_action");
		// Registered here and unregistered in onDestroy; both actions only call refresh.
		activity.registerReceiver(mReceiver, filter);
		// Views are inflated before initViews and initData run, because both look up and fill
		// views in rootView.
		rootView = mInflater.inflate(R.layout.fragment_calender, getContentGroup(), false);
		setContentView(rootView);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		// 控制上下滑出的动画
		topIn = AnimationUtils.loadAnimation(activity,R.anim.slide_in_from_top);
		topOut = AnimationUtils.loadAnimation(activity,R.anim.slide_out_to_top);
		setTitleStr("宝宝日历");
		
		calender_layout = (LinearLayout) rootView.findViewById(R.id.calender_layout);
		touch_layout = (LinearLayout) rootView.findViewById(R.id.touch_layout);
		// The month grid starts hidden; tapping the date header toggles it, and touches on the
		// lower content hide it.
		calender_layout.setVisibility(View.GONE);
		viewPager = (MyCalenderViewPager)findViewById(R.id.calendar_viewpager);
		
		calender_week_layout = (LinearLayout) findViewById(R.id.calender_week_layout);
		befure_month_textview = (TextView) findViewById(R.id.befure_month_textview);
		befure_month_textview.setOnClickListener(myClickListener);
		
		after_month_textview = (TextView) findViewById(R.id.after_month_textview);
		after_month_textview.setOnClickListener(myClickListener);
		
		calender_head_data_textview = (TextView) findViewById(R.id.calender_head_data_textview);
		calender_head_data_textview.setOnClickListener(myClickListener);
		
		setTitleGirdView();
		LayoutParams params_cal_title = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The weekday title row is built in code and added above the month pages.
		calender_week_layout.addView(title_gView,params_cal_title);
		// Resets the anchor to the current time, so page 500 starts on the current month.
		calStartDate = Calendar.getInstance();
		
		//上面日历列表
		day_jieqi_week_layout = (LinearLayout) rootView.findViewById(R.id.day_jieqi_week_layout);
		day_jieqi_week_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(calender_layout.getVisibility() == View.GONE){
					calender_layout.setVisibility(View.VISIBLE);
				}else if(calender_layout.getVisibility() == View.VISIBLE){
					calender_layout.setVisibility(View.GONE);
				}
			}
		});
		
		day_textview = (TextView) rootView.findViewById(R.id.day_textview);
		solar_term_textview = (TextView) rootView.findViewById(R.id.solar_term_textview);
		week_textview = (TextView) rootView.findViewById(R.id.week_textview);
		year_month_textview = (TextView) rootView.findViewById(R.id.year_month_textview);
		
		china_year_textview = (TextView) rootView.findViewById(R.id.china_year_textview);
		china_month_day_textview = (TextView) rootView.findViewById(R.id.china_month_day_textview);
		
		add_event_textview = (TextView) rootView.findViewById(R.id.add_event_textview);
		add_event_textview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "AddEvent");
				// Opens the add-event screen for the logged-in user's class id.
				AddEventActivity.start(getActivity(), MyappInfo.get_LoginInfoData().get_classId());
			}
		});
		lenve_textview = (TextView) rootView.findViewById(R.id.lenve_textview);
		photo_textview = (TextView) rootView.findViewById(R.id.photo_textview);
		
		touch_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(calender_layout.getVisibility() != View.GONE){
					calender_layout.setVisibility(View.GONE);
				}
				
				// Returns false so the touch is not consumed and still reaches the views below.
				return false;
			}
		});
		
		mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// With only two tabs, a limit of 2 keeps both fragments alive when switching.
		mViewPager.setOffscreenPageLimit(2);
		mIndicator = (WorksTabPagerIndicator) rootView.findViewById(R.id.indicator);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if(position == 0){
					MobclickAgent.onEvent(activity, "TodayFlow");
				}else if(position == 1){
					MobclickAgent.onEvent(activity, "BabyEvent");
				}
				// Refreshes only on a real tab change; the isAdded check skips a fragment not yet
				// attached.
				if(mIndex != position){
					mIndex = position;
					mSelectedFragment = mFragments[position];
					if (mSelectedFragment.isAdded()) {
						mSelectedFragment.refresh();
					}
				}
			}
			
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
		});
		
		mViewPager.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(calender_layout.getVisibility() != View.GONE){
					calender_layout.setVisibility(View.GONE);
				}
				return false;
			}
		});
	}

	/**
	 * Builds the transparent seven-column header grid whose cells come from
	 * CalenderWeekGridViewAdapter.
	 */
	private void setTitleGirdView(){
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		title_gView = new GridView(activity);
		title_gView.setPadding(15, 0, 15, 0);
		title_gView.setLayoutParams(params);
		title_gView.setNumColumns(7);
		title_gView.setGravity(Gravity.CENTER_VERTICAL);
		title_gView.setVerticalSpacing(1);
		title_gView.setHorizontalSpacing(1);
		title_gView.setBackgroundColor(Color.TRANSPARENT);
		title_gView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		CalenderWeekGridViewAdapter titleAdapter = new CalenderWeekGridViewAdapter(
				activity);
		title_gView.setAdapter(titleAdapter);
	}
	
	@Override
	protected void initData() {
		// Also rerun after a date is picked: relabel the month buttons, rebuild the month pager,
		// then update the tabs and reselect the starting tab.
		setDateUI(calStartDate);
		initCalendar();
		initFragments();
		mViewPager.setCurrentItem(currentItem);
	}
	
	private void initFragments() {
		mTitles = new String[2];
		mTitles[0] = "今日流程";
		mTitles[1] = "宝宝事件";

		// Only the first call creates the fragments and pager adapter; later calls, such as after
		// a date pick, keep them and only refresh the indicator.
		if (mFragments == null) {
			mFragments = new ScheduleFragment[mTitles.length];
			for (int i = 0; i < mTitles.length; i++) {
				mFragments[i] = ScheduleFragment.newInstance(i);
				mFragments[i].setParentFragment(this);
			}
			mSelectedFragment = mFragments[0];
			mAdapter = new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
				@Override
				public int getCount() {
					return mTitles.length;
				}

				@Override
				public Fragment getItem(int position) {
					return mFragments[position];
				}

				@Override
				public CharSequence getPageTitle(int position) {
					return mTitles[position];
				}
			};
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOffscreenPageLimit(2);
			mViewPager.setBackgroundResource(R.color.transparent);
			mIndicator.setViewPager(mViewPager);
		} else {
			mIndicator.notifyDataSetChanged();
		}
	}
	
	/**
	 * Fills the header from the calendar part of a HomeEventListData response and rebinds the
	 * photo button each time it is called.
	 */
	public void initHead(HomeEventListData response){
		CalenderData theCalendar = response.theCalendar;
		day_textview.setText(theCalendar.solar_day);
		if(!TextUtils.isEmpty(theCalendar.jieqi)){
			solar_term_textview.setVisibility(View.VISIBLE);
			solar_term_textview.setText(theCalendar.jieqi);
		}else{
			// INVISIBLE rather than GONE keeps the space of the solar term label, so the layout
			// does not shift.
			solar_term_textview.setVisibility(View.INVISIBLE);
		}
		week_textview.setText("星期" +theCalendar.week);
		year_month_textview.setText(theCalendar.solar_year+"年"+theCalendar.solar_month+"月");
		
		china_year_textview.setText("农历  "+theCalendar.ganzhi+"年");
		china_month_day_textview.setText(theCalendar.lunar_month+theCalendar.lunar_day);
		
		// The photo button's look depends on whether the logged-in user has a class id.
		if(TextUtils.isEmpty(MyappInfo.get_LoginInfoData().get_classId())){
			photo_textview.setBackgroundResource(R.drawable.bg_dadada_round_10);
		}else{
			photo_textview.setBackgroundResource(R.drawable.bg_46dabc_round_15);
		}
		
		photo_textview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "TodayAlbum");
				// A user with no class id gets the invite dialog instead of the photo list.
				if(TextUtils.isEmpty(MyappInfo.get_LoginInfoData().get_classId())){
					showMyDialog();
				}else{
					PhotoListActivity.start(activity);
				}
			}
		});
	}

	
	/**
	 * Replaces the content with an empty page showing the message; its retry action calls refresh.
	 */
	public void showNullContentPage(String message){
		hideOtherPage();
		showNullContentPage(new onRefreshContentListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		},message);
	}

	@Override
	public void showLoading() {
		super.showLoading();
	}
		
	/**
	 * Delegates to whichever tab is selected, and only once that fragment is attached.
	 */
	public void refresh() {
		if (mSelectedFragment.isAdded()) {
			mSelectedFragment.refresh();
		}
	}
	
	@Override
	public void onDestroy() {
		activity.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private AlertDialog alertDialog;
	/**
	 * show is called before setContentView so the custom layout replaces the dialog's own content;
	 * the buttons are then looked up inside that layout.
	 */
	public void showMyDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		alertDialog = builder.create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(R.layout.dialog_add_kindergarten);
		alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
	
		Button ok_button = (Button) alertDialog.getWindow().findViewById(R.id.submit_button);
		ok_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm opens the invite screen and closes the dialog; cancel only closes it.
				InviteActivity.start(activity);
				alertDialog.dismiss();
			}
		});
		
		Button cancel_button = (Button) alertDialog.getWindow().findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
		
	/**
	 * Routes the previous-month, next-month and month-title clicks by view id.
	 */
	private OnClickListener myClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.befure_month_textview:

				showPreMonth();
				break;
			case R.id.after_month_textview:
				showNextMonth();
				break;
			case R.id.calender_head_data_textview:
				// The picker opens on today's date, not on the month being shown.
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);    //获取年月日
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				
				DatePickerDialog dialog = new DatePickerDialog(activity, AlertDialog.THEME_HOLO_LIGHT,setDateCallBack,year,month,day);
				dialog.show();
				break;
			}
		}
	};

	/**
	 * Writes the year-month title and the labels on its neighbours, wrapping at the year ends. For
	 * example, month index 11 shows 12月 with 1月 next and 11月 before, and index 0 shows 1月 with 12月
	 * before.
	 */
	private void setDateUI(Calendar cal){
		calender_head_data_textview.setText(cal.get(Calendar.YEAR) + "年"+ (cal.get(Calendar.MONTH) + 1) + "月");
		if ((cal.get(Calendar.MONTH) + 1) == 12) {
			after_month_textview.setText("1月");
		} else {
			after_month_textview.setText((cal.get(Calendar.MONTH) + 1) + 1 + "月");
		}
		if ((cal.get(Calendar.MONTH) + 1) == 1) {
			befure_month_textview.setText("12月");
		} else {
			befure_month_textview.setText((cal.get(Calendar.MONTH) + 1) - 1 + "月");
		}
	}
	
	/**
	 * 选择日期后的回调用
	 */
	private DatePickerDialog.OnDateSetListener setDateCallBack 
	= new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
			// Moves the anchor to the picked date; initData then rebuilds the pager so page 500
			// shows that month.
			calStartDate.set(year, monthOfYear, dayOfMonth);
			initData();
		}
	};
	
	/**
	 * 加载日历
	 */
	private void initCalendar() {
		// A new adapter on each call drops all earlier month pages, so every grid is rebuilt from
		// the new anchor.
		pagerAdapter = new MyCalenderPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// Starting in the middle of 1000 pages leaves about 500 months to scroll in each
		// direction.
		viewPager.setCurrentItem(500);
		viewPager.setPageMargin(0);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int state) {

					if(state == ViewPager.SCROLL_STATE_IDLE)
					{
						// currPager was already set in onPageSelected,
						// so this picks up the adapter of the grid that finished scrolling into
						// view.
						currentView = (GridView) viewPager.findViewById(currPager);
						if(currentView != null)
						adapter = (CalendarGridViewAdapter)currentView.getAdapter();
					}
			}
			
			@Override
			public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageSelected(int position) {
				// Month shown equals anchor plus (position minus 500). For example, with a May
				// anchor, position 502 gives July and 499 gives April.
				Calendar tempSelected = Calendar.getInstance();
				tempSelected.setTime(calStartDate.getTime());
				int count = position - 500;
				tempSelected.add(Calendar.MONTH, count);
				calender_head_data_textview.setText(tempSelected.get(Calendar.YEAR) + "年"
						+ (tempSelected.get(Calendar.MONTH) + 1) + "月");
				setDateUI(tempSelected);
				currPager = position;
				// Keeps the year and month of the shown page; the day comes from the anchor after
				// the month shift.
				calSelectDate.set(tempSelected.get(Calendar.YEAR), tempSelected.get(Calendar.MONTH),tempSelected.get(Calendar.DAY_OF_MONTH));
			}
		});
	}
	
	/**
	 * Supplies 1000 pages, each a grid built on demand for its month offset and removed when
	 * destroyed.
	 */
	private class MyCalenderPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 1000;
		}
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView gv = initCalendarView(position);
			// The id equals the page position, which lets onPageScrollStateChanged find the grid
			// by currPager.
			gv.setId(position);
			container.addView(gv);
			return gv;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
		}
	}
	
	/**
	 * Looks up the platform title divider by resource name and sets its background color.
	 */
	public final void dialogTitleLineColor(Dialog dialog, int color) {
		Context context = dialog.getContext();
		int divierId = context.getResources().getIdentifier(
				"android:id/titleDivider", null, null);
		View divider = dialog.findViewById(divierId);
		divider.setBackgroundColor(color);
	}

	/**
	 * 加载日历控件
	 */
	private GridView initCalendarView(final int position) {
		// Same offset rule as onPageSelected: position 500 builds the anchor's month, and 501
		// builds the month after.
		int count = position - 500;
		Calendar tempSelected = Calendar.getInstance();
		tempSelected.setTime(calStartDate.getTime());
		GridView gView = new CalendarGridView(activity);
		gView.setPadding(15, 0, 15, 0);
		tempSelected.add(Calendar.MONTH, count);
		final CalendarGridViewAdapter gAdapter = new CalendarGridViewAdapter(activity, tempSelected, mySelectDate,position);
		gView.setAdapter(gAdapter);
		gView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
                                    int postion, long id) {
				//逻辑代码 第一个点击有效 判断view 根据状态显示颜色
				Calendar cal = Calendar.getInstance();
				cal.setTime((Date) gAdapter.getItem(postion));
				// Taps on days outside the shown month do nothing.
				if (calSelectDate.get(Calendar.MONTH) == cal.get(Calendar.MONTH)){
					//与当前月份相同，则进行标记
					//前一个SELECT的条目取消
					if(preView != null)
					{
						// Restores the previously selected cell to its unselected look before
						// marking the new one.
						preView.setBackgroundResource(R.drawable.ffffff_oval);
						// Cells in the first or last of the seven columns get the 0xffffbea6 text
						// color, and the rest get gray. For example, cell 13 gives (13+1)%7 == 0,
						// so it is in the last column.
						if(((prePosition+1)%7 != 0)&&(prePosition%7 != 0)){
							((TextView)preView.findViewById(R.id.item_day)).setTextColor(Color.GRAY);
						}else{
							((TextView)preView.findViewById(R.id.item_day)).setTextColor(0xffffbea6);
						}
					}
					
					// Walks every cell: the tapped one gets the highlighted background and white
					// text and becomes preView, and all others are reset.
					int childCount = adapter.getCount();
					//当前SELECT的条目状态改变，获取当前的COLOR
					for(int i=0;i<childCount;i++)
					{
						View v = adapter.getChildAt(i);
						//找到当前条目 改变颜色
						if(postion == i)
						{
							preView = (RelativeLayout)v.findViewById(R.id.item_layout);
							prePosition = i;
							//修改 字体颜色  白色 修改背景颜色
							v.findViewById(R.id.item_layout).setBackgroundResource(R.drawable.ffbea6_oval);
							//修改白色 字体颜色
							TextView text = (TextView)v.findViewById(R.id.item_day);
							text.setTextColor(Color.parseColor("#ffffff"));
						}else{
							//清理背景 
							cal.setTime((Date) gAdapter.getItem(i));
							// Days from neighbouring months get light gray text and keep their
							// background.
							if (calSelectDate.get(Calendar.MONTH) != cal.get(Calendar.MONTH)){
								((TextView)v.findViewById(R.id.item_day)).setTextColor(0xffdddddd);//non_Month
								}
							else{
								//设置白色背景颜色
								v.findViewById(R.id.item_layout).setBackgroundResource(R.drawable.ffffff_oval);
								if (((i+1)%7!=0)&&(i%7!=0)){
									((TextView)v.findViewById(R.id.item_day)).setTextColor(Color.GRAY);
								}else{
									((TextView)v.findViewById(R.id.item_day)).setTextColor(0xffffbea6);
								}
							}
						}
					}
					// Stores the tapped date, clears the selected tab's cached data, and reloads
					// it for the new day.
					mySelectDate.setTime((Date) gAdapter.getItem(postion));
					mSelectedFragment.data = null;
					refresh();
				}
			}
		});
		return gView;
	}
	
	/**
	 * 显示前一个月
	 */
	private void showPreMonth() {
		// Pre-decrement moves currPager first; onPageSelected then sets it to the same value.
		viewPager.setCurrentItem(--currPager, true);
	}
	/**
	 * 显示后一个月
	 */
	private void showNextMonth() {
		viewPager.setCurrentItem(++currPager,true);
	}

	private SimpleDateFormat foramt = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				MyLog.i("calender", "intent.getAction() = " + intent.getAction());
				if(TextUtils.equals(intent.getAction(), "add_class_action")){
					refresh();
				}
				if(TextUtils.equals(intent.getAction(), "add_event_action")){
					refresh();
				}
			}
		}
	};
	/**
	 * -1 and a null preView mean no day has been tapped yet in this fragment.
	 */
	private int prePosition = -1;
	private RelativeLayout preView;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the time spent on this page is recorded.
		MobclickAgent.onPageStart("CalenderFragment"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CalenderFragment"); //结束时计算页面时间 onResume 和 OnPause 配合使用
	}

}

/*
 * Lets a teacher create a repeating class event: the date, start and end times, repeat cycle and
 * repeat count are picked through dialogs, and a description is typed in. initData seeds today's
 * date and the daily cycle. The pickers write their results into the TextViews and into
 * effective_date and repeat_cycle. addEvent reads these back, validates them in order, and POSTs
 * them. On success it broadcasts "add_event_action" and closes the screen.
 */
package com.fenvatix.kindergartenteacher;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 添加事件
 */
public class AddEventActivity extends MybaseActivity {
	private TextView tvDate, tvStarttime, tvEndtime, tvRepeatmode;
	private EditText etRepeatCount,etDescription;
	/**
	 * effective_date is written by initData and setDate, while the other three values are only
	 * read from the views when addEvent runs.
	 */
	private String effective_date, start_time, end_time, repeat_num;
	private int repeat_cycle = 1;// 重复周期（类型：1每天 2每周 3每两周 4每月）
	/**
	 * Indexed by repeat_cycle - 1, so the caps are daily 365, weekly 52, fortnightly 26 and
	 * monthly 12, roughly one year of repeats.
	 */
	private int[] MAX_REPEAT = new int[] { 365, 52, 26, 12 };
	/**
	 * Filled in initData from the "classId" extra that start puts on the intent.
	 */
	private String classId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN shifts the window so the focused EditText stays visible above the keyboard
		// instead of resizing the layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The layout must be set before initViews looks up its views, and initData runs after
		// initViews because it writes into tvDate.
		setMyContentView(R.layout.activity_addevent);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		setTitleStr("添加事件");
		setLeftButton(R.layout.fh41_backbutton, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleRightInfo(R.string.save, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addEvent();
			}
		});
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvStarttime = (TextView) findViewById(R.id.tv_starttime);
		tvEndtime = (TextView) findViewById(R.id.tv_endtime);
		tvRepeatmode = (TextView) findViewById(R.id.tv_repeatmode);

		etRepeatCount = (EditText) findViewById(R.id.et_repeatcount);
		etDescription = (EditText) findViewById(R.id.et_description);

		findViewById(R.id.ll_date).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setDate(tvDate);
			}
		});
		
		findViewById(R.id.ll_repeatmode).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						setRepeatMode();
					}
				});

		findViewById(R.id.ll_starttime).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						setTime(tvStarttime);
					}
				});

		findViewById(R.id.ll_endtime).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						setTime(tvEndtime);
					}
				});

	}

	@Override
	protected void initData() {
		Calendar c = Calendar.getInstance();// 获取日历
		int year = c.get(Calendar.YEAR);// 获取年
		int month = c.get(Calendar.MONTH);// 获取月
		int day = c.get(Calendar.DATE);
		// Calendar months are zero-based, hence the +1. The label uses 年月日 while effective_date
		// uses hyphens with no zero padding, e.g. month index 2 and day 5 give "-3-5".
		tvDate.setText(year + "年" + (month + 1) + "月" + day + "日");
		effective_date = year + "-" + (month + 1) + "-" + day;
		tvRepeatmode.setText("每天");
		
		
		classId = getIntent().getStringExtra("classId");
	}

	/**
	 * Maps the dialog row (0 to 3) to repeat_cycle 1 to 4 and shows that cycle's cap as the count
	 * hint, e.g. picking 每两周 (row 2) sets cycle 3 and the hint "≤26". The dialog always opens with
	 * row 0 checked.
	 */
	private void setRepeatMode(){
		final String[] arr = new String[]{"每天", "每周", "每两周", "每月"};
		new AlertDialog.Builder(this).setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				repeat_cycle = which+1;
				tvRepeatmode.setText(arr[which]);
				etRepeatCount.setHint("≤"+MAX_REPEAT[which]);
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Opens a 12-hour picker preset to 00:00 and writes the result as zero-padded 24-hour "HH:mm",
	 * e.g. 9 and 5 give "09:05". This is the form dateToStamp parses and addEvent extends with
	 * seconds.
	 */
	private void setTime(final TextView textView) {
		Calendar c = Calendar.getInstance();// 获取日历
		int hour = c.get(Calendar.HOUR_OF_DAY);// 获取时
		int minute = c.get(Calendar.MINUTE);// 获取分
		TimePickerDialog timeDialog = new TimePickerDialog(this,new OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String hourstr = hourOfDay < 10 ? "0" + hourOfDay + "" : ""	+ hourOfDay;
				String minuteStr = minute < 10 ? "0" + minute + "" : "" + minute;
				textView.setText(hourstr + ":" + minuteStr);
			}
		}, 0, 0, false);
		timeDialog.show();
	}

	/**
	 * Writes the picked date both to the label and to effective_date. Month and day are handled
	 * the same way as in initData.
	 */
	private void setDate(final TextView textView) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);// 获取年
		int month = c.get(Calendar.MONTH);// 获取月
		int day = c.get(Calendar.DATE);
		DatePickerDialog dialog = new DatePickerDialog(this,
				new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int y, int m, int d) {
						textView.setText(y + "年" + (m + 1) + "月" + d + "日");
						effective_date = y+"-"+(m+1)+"-"+d;
					}
				}, year, month, day);
		// The minimum is one second before now so that today itself stays selectable. c's fields
		// were already read above, so moving c one year ahead only sets the maximum.
		dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		c.set(year + 1, month, day);
		dialog.getDatePicker().setMaxDate(c.getTime().getTime());
		dialog.show();
	}
	
	public static void start(Context context,String classId){
		Intent intent = new Intent(context,AddEventActivity.class);
		intent.putExtra("classId", classId);
		context.startActivity(intent);
	}
	
	/**
	 * Parses "HH:mm" into milliseconds on the epoch day, so two results order the times within one
	 * day, e.g. "08:30" comes before "09:00". Text that does not parse yields 0.
	 */
	private long dateToStamp(String s) {
		long time = 0L;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
			Date date = simpleDateFormat.parse(s);
			time = date.getTime();
		} catch (ParseException e) {
		}
		return time;
	}
	
	/**
	 * 添加事件
	 * 
	 * */
	private void addEvent() {
		// The checks run in order and stop at the first failure: both times are present, start is
		// strictly before end (equal times are rejected), a repeat count is present, the count is
		// within its cap, and the description is non-empty and at most 500 characters.
		start_time = tvStarttime.getText().toString();
		end_time = tvEndtime.getText().toString();
		repeat_num = etRepeatCount.getText().toString();
		if (TextUtils.isEmpty(start_time)) {
			MToast.toast(this, "开始时间为空");
			return;
		} else if (TextUtils.isEmpty(end_time)) {
			MToast.toast(this, "结束时间为空");
			return;
		} else if (dateToStamp(start_time) >= dateToStamp(end_time)) {
			MToast.toast(this, "结束时间必须大于等于开始时间");
			return;
		} else if (TextUtils.isEmpty(repeat_num)) {
			MToast.toast(this, "重复次数为空");
			return;
		} else if (new Integer(repeat_num) > MAX_REPEAT[repeat_cycle - 1]) {
			MToast.toast(this, "重复次数超过最大限制");
			return;
		}
		String content = etDescription.getText().toString();
		if (TextUtils.isEmpty(content)) {
			MToast.toast(this, "事件描述为空");
			return;
		}else if (content.length() > 500) {
			MToast.toast(this, "事件描述超过500字");
			return;
		}
		mDialog.show();
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("content", content);
		// Appends seconds so the server receives "HH:mm:ss", e.g. "09:05:00".
		http.addBodyParam("startTime", start_time + ":00");
		http.addBodyParam("endTime", end_time + ":00");
		http.addBodyParam("effectiveDate", effective_date);
		http.addBodyParam("repeatCycle", repeat_cycle + "");
		http.addBodyParam("repeatNum", repeat_num);
		http.send(HttpMethod.POST, RequstManagerWraper.addEventUrl(),new MyHttpUtils.OnNetCallBack() {
					@Override
					public void success(String result) {
						mDialog.dismiss();
						JsonObject object = JsonObject.parse(result);
						// Success is only when data.code equals "1". Any other code shows the
						// server's data.message.
						if (TextUtils.equals(object.getJsonObject("data")
								.getString("code"), "1")) {
							MToast.toast(AddEventActivity.this, "添加成功");
							Intent intent = new Intent();
							// Announces the new event so any receiver registered for this action
							// can reload. The screen then closes.
							intent.setAction("add_event_action");
							sendBroadcast(intent);
							finish();
						} else {
							MToast.toast(AddEventActivity.this,object.getJsonObject("data").getString("message"));
						}
					}

					@Override
					public void fail(int code, String message) {
						// The progress dialog is dismissed on both paths, so a failed request
						// never leaves it showing.
						mDialog.dismiss();
						MToast.toast(getApplicationContext(), message);
					}
				});
	}
}

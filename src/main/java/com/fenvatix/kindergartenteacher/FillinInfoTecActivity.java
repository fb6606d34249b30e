/*
 * Collects a teacher's contact name, phone, province and city, class name and school, and posts
 * them to the server. Start-up reads the launch extras, fetches edit info (area tree, school list,
 * existing class info) into data, fills the form from it and broadcasts "edit_userinfo_action".
 * The submit button validates the fields in a fixed order and calls update(). The switch picks how
 * the school is given: chosen from the fetched list and sent as schoolId, or typed and sent as
 * schoolName. The location and school pickers read data, so they rely on getData having finished;
 * with isGotoHomePage true there is no back button and the back key is ignored.
 */
package com.fenvatix.kindergartenteacher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvatix.kindergartenteacher.base.MybaseActivity;
import com.fenvatix.kindergartenteacher.base.set.MToast;
import com.fenvatix.kindergartenteacher.base.set.Setting;
import com.fenvatix.kindergartenteacher.data.AreaData;
import com.fenvatix.kindergartenteacher.data.InfoData;
import com.fenvatix.kindergartenteacher.data.ObjectData;
import com.fenvatix.kindergartenteacher.json.JsonObject;
import com.fenvatix.kindergartenteacher.net.MyHttpUtils;
import com.fenvatix.kindergartenteacher.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergartenteacher.view.dialog.SublistDialog;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FillinInfoTecActivity extends MybaseActivity{
	public static final String TAG="FillInInfoActivity";
	
	private FillinInfoTecActivity activity;
	private EditText etPhone,etSchool,etClassname,mEtName;
	private TextView tvLoc,tvSchool;
	private RelativeLayout rlschool;
	private Switch awitch;
	private boolean isGotoHomePage;
	
	/**
	 * isLeague "1" means the school is picked from data.schoolList and identified by schoolId; "0"
	 * means a typed schoolName. prov and city hold area codes, while the text views show names.
	 */
	private String phone,name,prov,city,classname,schoolId,schoolName,isLeague="0";
	private int sex=1,which=0;
	private InfoData data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setMyContentView(R.layout.activity_fillininfotec);
		initViews();
		initData();
	}
	@Override
	protected void initViews() {
		setTitleStr("完善信息");
		setTitleRightInfo(R.string.submit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				classname =etClassname.getText().toString();
				name=mEtName.getText().toString();
				phone=etPhone.getText().toString();
				schoolName=etSchool.getText().toString();
				// Only the length is checked, so any 11 characters pass here.
				if(TextUtils.isEmpty(phone)||phone.length()!=11){
					MToast.toast(activity, "手机号非法");
				}else if(TextUtils.isEmpty(name)){
					MToast.toast(activity, "联系人不能为空");
				}else if(TextUtils.isEmpty(prov)||TextUtils.isEmpty(city)){
					MToast.toast(activity, "省份或城市未选择");
				}else if(TextUtils.isEmpty(classname)){
					MToast.toast(activity, "班级为空");
				}else if("1".equals(isLeague)?TextUtils.isEmpty(schoolId):TextUtils.isEmpty(schoolName)){
					MToast.toast(activity, "学校为空");
				}else {
					update();
				}
			}
		});
		tvLoc=(TextView) findViewById(R.id.tv_loc);
		tvSchool=(TextView) findViewById(R.id.tv_school);
		awitch=(Switch) findViewById(R.id.awitch);
		awitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The switch state is stored in isLeague, which update() and the validation read.
				isLeague=isChecked?"1":"0";
				etSchool.setVisibility(isChecked?View.GONE:View.VISIBLE);
				rlschool.setVisibility(isChecked?View.VISIBLE:View.GONE);
			}
		});
		findViewById(R.id.ll_loc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps each province code to its child areas for the two-level picker;
				// LinkedHashMap keeps the server's order. It dereferences data, so it needs a
				// completed fetch.
				Map<String, List<AreaData>> map=new LinkedHashMap<String, List<AreaData>>();
				for (AreaData d:data.areaList) {
					map.put(d.code, d.childs);
				}
				final SublistDialog dialog=new SublistDialog(FillinInfoTecActivity.this, data.areaList, map);
				dialog.setOnItemclickListener(new SublistDialog.OnSublistListener() {
					@Override
					public void onclick(AreaData rootData, AreaData subData) {
						tvLoc.setText(rootData.name+"-"+subData.name);
						// The codes, not the displayed names, are what update() sends.
						prov=rootData.code;
						city=subData.code;
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		mEtName=(EditText) findViewById(R.id.et_name);
		mEtName.setHintTextColor(Color.parseColor("#A0A0A0"));
		etClassname=(EditText) findViewById(R.id.et_classname);
		etSchool=(EditText) findViewById(R.id.et_schoolname);
		etPhone=(EditText) findViewById(R.id.et_phone);
		rlschool=(RelativeLayout) findViewById(R.id.ll_school);
		rlschool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSchool();
			}
		});
	}
	@Override
	protected void initData() {
		// When true, no back button is added here and onKeyDown ignores the back key, so only a
		// successful submit leaves the screen.
		isGotoHomePage=getIntent().getBooleanExtra("isGotoHomePage", false);
		if(!isGotoHomePage){
			setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		// The passed mobile is a default; updateView overwrites it if the server returns class
		// info.
		String mobile=getIntent().getStringExtra("mobile");
		if(!TextUtils.isEmpty(mobile)){
			etPhone.setText(mobile);
		}
		
		getData();
	}
	private void updateView(){
		// Without existing class info the form is left as is, so a first-time user starts blank
		// apart from the passed mobile.
		if(data==null||data.classInfo==null)return;
		mEtName.setText(data.classInfo.teacher_info.name);
		etPhone.setText(data.classInfo.teacher_info.tel);
		etClassname.setText(data.classInfo.name);
		isLeague=data.classInfo.is_league;
		if("1".equals(data.classInfo.is_league)){
			// setChecked runs the switch listener when the state changes, which swaps the two
			// school inputs; the else branch also sets them directly.
			awitch.setChecked(true);
			// The saved school_id is looked up among schoolList keys to show its name; with no
			// match tvSchool and schoolId stay unset.
			for (ObjectData d : data.schoolList) {
				if(d.key.equals(data.classInfo.school_id)){
					tvSchool.setText(d.value);
					schoolId=d.key;
					break;
				}
			}
		}else {
			awitch.setChecked(false);
			rlschool.setVisibility(View.GONE);
			etSchool.setVisibility(View.VISIBLE);
			etSchool.setText(data.classInfo.school_name);
			classname=data.classInfo.school_name;
		}
		
		// The province code is resolved first and the city is then searched only among that
		// province's children. prov is kept even if the city is not found, but the location text
		// appears only when both are found.
		AreaData provData=null,cityData=null;
		for (AreaData d:data.areaList) {
			if(d.code.equals(data.classInfo.teacher_info.prov)){
				provData=d;
				prov=provData.code;
				break;
			}
		}
		if(provData!=null){
			for (AreaData d : provData.childs) {
				if(d.code.equals(data.classInfo.teacher_info.city)){
					cityData=d;
					city=cityData.code;
					break;
				}
			}
		}
		if(provData!=null&&cityData!=null){
			tvLoc.setText(provData.name+"-"+cityData.name);
		}
		
	}
	private void setSchool(){
		if(data.schoolList==null)return;
		// Names are copied in list order, so the tapped index maps straight back to schoolList for
		// its key.
		final String[] arr=new String[data.schoolList.size()];
		for (int i = 0; i < data.schoolList.size(); i++) {
			arr[i]=data.schoolList.get(i).value;
		}
		
		new AlertDialog.Builder(this)
		.setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvSchool.setText(arr[which]);
				schoolId=data.schoolList.get(which).key;
				dialog.dismiss();
			}
		})
		.show();
	}
	
	private void getData(){
		// The loading dialog is dismissed in both callbacks.
		mDialog.show();
        MyHttpUtils http = new MyHttpUtils();
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.geteditInfoUrl(),
                new MyHttpUtils.OnNetCallBack() {

                    @Override
                    public void success(String result) {
                    	mDialog.dismiss();
                        JsonObject object = JsonObject.parse(result);
                        // A null result shows the placeholder page; updateView then returns early,
                        // and the broadcast is still sent.
                        data=InfoData.parse(object.getJsonObject("data"));
                        if(data==null){
                            showNullContentPage("数据异常");
                        }
                        Intent intent=new Intent();
                        intent.setAction("edit_userinfo_action");
                        sendBroadcast(intent);
                        updateView();
                    }

                    @Override
                    public void fail(int code, String message) {
                    	mDialog.dismiss();
                        // 获取失败
                    	MToast.toast(getApplicationContext(), message);
                    	// A failed fetch closes the screen, since the pickers cannot work without
                    	// data.
                    	finish();
                    }
                });
    }
	
	/**
	 * Launches this screen with the two extras that initData reads.
	 */
	public static void start(Context context,boolean isGotoHomePage,String mobile){
		Intent intent=new Intent(context, FillinInfoTecActivity.class);
		intent.putExtra("isGotoHomePage", isGotoHomePage);
		intent.putExtra("mobile", mobile);
		context.startActivity(intent);
	}
	private void update(){
		mDialog.show();
		MyHttpUtils http=new MyHttpUtils();
		http.addBodyParam("linkmanName", name);
		http.addBodyParam("linkmanTel", phone);
		http.addBodyParam("className", classname);
		http.addBodyParam("prov", prov);
		http.addBodyParam("city", city);
		http.addBodyParam("isLeague", isLeague);
        // Only the school field that matches isLeague is sent, as in the submit validation.
        if(isLeague.equals("1")){
        	http.addBodyParam("schoolId", schoolId);	
        }else {
        	http.addBodyParam("schoolName", schoolName);
		}
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.saveInfo(),
				new MyHttpUtils.OnNetCallBack() {
					@Override
					public void success(String result) {
						mDialog.dismiss();
						JsonObject object=JsonObject.parse(result);
						// Only data.code "1" counts as saved: the completion flag is stored, the
						// main tab screen opens at index 0 if isGotoHomePage, the broadcast is
						// sent and the screen closes. Any other code shows the server's message
						// and keeps the form for another try.
						if(TextUtils.equals(object.getJsonObject("data").getString("code"), "1")){
							MToast.toast(activity, "完善信息成功！");
							Setting.getPreferences().saveCompletPageLogin(true);
							if(isGotoHomePage){
								MainTabActivity.show(activity, 0);
							}
							Intent intent=new Intent();
							intent.setAction("edit_userinfo_action");
							sendBroadcast(intent);
							activity.finish();
						}else {
							MToast.toast(activity, object.getJsonObject("data").getString("message"));
						}
					}	
					@Override
					public void fail(int code, String message) {
						mDialog.dismiss();
						MToast.toast(activity, "完善信息失败，请重试！");
					}
				});
	}

	private void showNullContentPage(String message) {
        hideOtherPage();
        // The placeholder's refresh runs initData again, which rereads the extras and refetches.
        showNullContentPage(new onRefreshContentListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        },message);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the Activity's default back handling, so
		// back does nothing in that mode.
		if(keyCode==KeyEvent.KEYCODE_BACK&&isGotoHomePage){
			 return false;   
		}
		else{  
		 return super.onKeyDown(keyCode, event);   
		}
	}
	
	/**
	 * initData adds the back button again when isGotoHomePage is false.
	 */
	private void refresh() {
		initData();
	}
}

/*
 * Base activity that, in onCreate, sets up shared helpers for subclasses: HTTP client, Gson, a
 * lifecycle-state tracker, an icon font, image loaders and an xUtils database. It also registers
 * itself with the application. Each lifecycle callback records its stage in activityCallBackState,
 * and onResume/onPause also report to Umeng analytics. Subclasses use it to build request URLs,
 * toggle and query favourite rows keyed by c_id, replace the stored city row, open InputActivity
 * for a result and prompt for login. A touch-down that ToolHelper.isFastDoubleClick flags is
 * swallowed.
 */
package com.gardatra.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.domain.DbCityList;
import com.gardatra.user.domain.DbCompanyClass;
import com.gardatra.user.tools.GsonInsttence;
import com.gardatra.user.tools.XutilsHttpClient;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.ToolHelper;
import com.gardatra.user.util.UrlHelpers;

import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {

	protected DbUtils dbUtils;
	protected HttpUtils http;
	Gson gson;
	MyActivityCallBackState activityCallBackState = null;
	ImageLoader imageFetcher;
	ImageLoader imageFetcherNull;
	private IWXAPI wxApi;
	protected Typeface tf; //字体图标
	private static SharedPreferences sp;
	

	protected HttpRequest.HttpMethod get = HttpRequest.HttpMethod.GET;
	protected HttpRequest.HttpMethod post = HttpRequest.HttpMethod.POST;
	/**
	 * Used only by savaCityData to check whether any city rows exist before clearing them.
	 */
	private List<DbCityList> list;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate before using http, gson, dbUtils or
		// activityCallBackState, since they are only assigned here; the lifecycle overrides below
		// dereference activityCallBackState.
		http = XutilsHttpClient.getInstence(getApplicationContext());
		gson = GsonInsttence.getInstence();
		activityCallBackState = new MyActivityCallBackState();
		activityCallBackState.setActivityLifeState(MyActivityCallBackState.onCreate);
		GardatraUserApplication.getInstance().addActivity(this);
		
		tf = Typeface.createFromAsset(getAssets(), "fonts/tf.ttf");//初始化字体图标
		
		// The null checks keep any value a subclass has already set; otherwise both fields
		// reference the same application-level imageLoader.
		if (imageFetcher == null) {
			imageFetcher = GardatraUserApplication.imageLoader;
		}
		
		if (imageFetcherNull == null) {
			imageFetcherNull = GardatraUserApplication.imageLoader;
		}
		
		if (dbUtils == null) {
			dbUtils = DbUtils.create(this);
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		activityCallBackState.setActivityLifeState(MyActivityCallBackState.onStart);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		activityCallBackState.setActivityLifeState(MyActivityCallBackState.onRestart);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		activityCallBackState.setActivityLifeState(MyActivityCallBackState.onResume);
	}
	@Override
	protected void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPause(this);
		activityCallBackState.setActivityLifeState(MyActivityCallBackState.onPause);
	}
	@Override
	protected void onStop() {
		super.onStop();
		activityCallBackState.setActivityLifeState(MyActivityCallBackState.onStop);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityCallBackState.setActivityLifeState(MyActivityCallBackState.onDestroy);
	}
	
	
	/**生成请求地址
	 * @return 带参数的地址
	 */
	public String getUrl(String muri,String[] karr,String[] varr) {
		return UrlHelpers.generateDefaultHostUrl(muri, karr,varr);
	}
	/**生成请求地址
	 * @return 完整地址
	 */
	public String gentenarrUrl(String muri) {
		return "http://test.example/index.php/"+muri;
	}
	/**
	 * 收藏或取消收藏
	 */
	public  boolean saveData(String cId,String message,String type) {
		// Toggles a favourite. If any row with this c_id exists, all such rows are deleted and
		// false is returned; otherwise the new row is saved and true is returned. For cId "5", the
		// first call saves and returns true, and the second deletes and returns false. A
		// DbException is printed and yields false.
		boolean isHas = false;
		DbCompanyClass one = new DbCompanyClass();
		one.setC_id(cId);
		one.setCompany_message(message);
		one.setType(type);
		// The same cId is stored as both the row id and c_id.
		one.setId(cId);
		
		// With no logged-in user the row gets uid "0"; the lookup below filters only on c_id, so a
		// match is found whichever uid saved it.
		if(Config.userData == null){
			one.setUid("0");
		}else{
			one.setUid(Config.userData.getId());
		}
		
		try {
			List<DbCompanyClass> isHasData = dbUtils.findAll(Selector.from(DbCompanyClass.class).where("c_id", "="
					, cId));
			if(isHasData == null || isHasData.size() == 0){
				dbUtils.save(one);
				isHas = true;
			}else{
				dbUtils.deleteAll(isHasData);
				isHas = false;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isHas;
	}
	
	/**
	 * 是否收藏 
	 */
	public  boolean isSaveData(String cId) {
		// Returns true when at least one row has this c_id, whatever its uid; a DbException is
		// printed and yields false.
		boolean isHas = false; 
		try {
			List<DbCompanyClass> isHasData = dbUtils.findAll(Selector.from(DbCompanyClass.class).where("c_id", "="
					, cId));
			if(isHasData == null || isHasData.size() == 0){
				isHas = false;
			}else{
				isHas = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return isHas;
	}
	
	
	/**
	 * 存储城市信息（首页城市显示）
	 */
	public void savaCityData(String cityMessage) {
		try{
			// Clears every DbCityList row before saving the new one, so after a successful call
			// the table holds only this row. The two try blocks are separate, so a failed read or
			// delete still goes on to the save.
			list = dbUtils.findAll(DbCityList.class);
			if(list != null){
				dbUtils.deleteAll(DbCityList.class);
			}
		}catch (DbException e1) {
			e1.printStackTrace();
		}
		try {
			DbCityList one = new DbCityList();
			one.setC_id("0");
			one.setCompany_message(cityMessage);
			one.setUid("0");
			dbUtils.save(one);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 启动输入框
	 */
	public void startActivityIntent(int  requestCode,String title,String message,String hiht,int rows){
		// Sends the values under the keys "title", "message", "hiht" and "num"; the result comes
		// back to this activity's onActivityResult with requestCode.
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), InputActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("hiht", hiht);
		intent.putExtra("num", rows);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 登录提示确认或取消
	 */
	public void exitLogin(){
		// Builds a full-height dialog asking the user to log in, with one listener shared by the
		// cancel and confirm buttons.
		View view = View.inflate(this, R.layout.dialog_exit_layout, null);
		final Dialog exit_dialog = new Dialog(this,R.style.FullHeightDialog);
		
		final TextView textview = (TextView) view.findViewById(R.id.textView2);
		textview.setText("您还没有登录，是否登录");
		
		final View.OnClickListener exit_dialog_listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the switch closes the dialog whichever button was pressed;
				// only the confirm button then also opens LoginActivity.
				exit_dialog.dismiss();
				switch (v.getId()) {
				case R.id.closeDialogId:
					exit_dialog.dismiss();
					break;
				case R.id.sureDialog:
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					break;
				}
			}
		};
		
		Button closeDialogId = (Button) view.findViewById(R.id.closeDialogId);
		Button sureDialog = (Button) view.findViewById(R.id.sureDialog);
		closeDialogId.setOnClickListener(exit_dialog_listener);
		sureDialog.setOnClickListener(exit_dialog_listener);
		
		
		exit_dialog.setContentView(view);
		exit_dialog.show();
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// On ACTION_DOWN, when ToolHelper.isFastDoubleClick returns true the event is consumed by
		// returning true without dispatching, so no view receives that press; every other action
		// is dispatched normally.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(ToolHelper.isFastDoubleClick()){ //屏蔽连续快速点击按钮
				return true;
			}
			return super.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
}

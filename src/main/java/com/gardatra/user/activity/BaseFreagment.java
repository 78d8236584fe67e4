/*
 * Fragment version of the base activity. In onCreate it gets the HTTP client and Gson, creates the
 * lifecycle-state tracker, and builds the icon font and xUtils database from the host activity.
 * Each later lifecycle callback records its stage, and onResume/onPause report page start and end
 * to Umeng under the fixed name "MainScreen". It also provides the same URL builders, login prompt
 * dialog and InputActivity launcher as the activity base class.
 */
package com.gardatra.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.tools.GsonInsttence;
import com.gardatra.user.tools.XutilsHttpClient;
import com.gardatra.user.util.UrlHelpers;

public class BaseFreagment extends Fragment {
	protected DbUtils dbUtils;
	protected HttpUtils http;
	protected Gson gson;

	protected MyActivityCallBackState activityCallBackState = null;

	protected Typeface tf; // 字体图标

	protected HttpRequest.HttpMethod get = HttpRequest.HttpMethod.GET;
	protected HttpRequest.HttpMethod post = HttpRequest.HttpMethod.POST;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is non-null here because a fragment is attached to its activity before
		// onCreate runs; the assets and database below depend on that too.
		http = XutilsHttpClient.getInstence(getActivity()
				.getApplicationContext());
		gson = GsonInsttence.getInstence();
		activityCallBackState = new MyActivityCallBackState();
		activityCallBackState
				.setActivityLifeState(MyActivityCallBackState.onCreate);
		tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/tf.ttf");// 初始化字体图标

		if (dbUtils == null) {
			dbUtils = DbUtils.create(getActivity());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		activityCallBackState
				.setActivityLifeState(MyActivityCallBackState.onStart);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts under the fixed name "MainScreen", so every subclass is counted as
		// the same page.
		activityCallBackState
				.setActivityLifeState(MyActivityCallBackState.onResume);
		// 统计
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		// 统计
		MobclickAgent.onPageEnd("MainScreen");
		// Ends the "MainScreen" page timing started in onResume; the two calls must stay paired.
		activityCallBackState
				.setActivityLifeState(MyActivityCallBackState.onPause);
	}

	@Override
	public void onStop() {
		super.onStop();
		activityCallBackState
				.setActivityLifeState(MyActivityCallBackState.onStop);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activityCallBackState
				.setActivityLifeState(MyActivityCallBackState.onDestroy);
	}

	/**
	 * 生成请求地址
	 * 
	 * @return 带参数的地址
	 */
	public String getUrl(String muri, String[] karr, String[] varr) {
		return UrlHelpers.generateDefaultHostUrl(muri, karr, varr);
	}

	/**
	 * 生成请求地址
	 * 
	 * @return 完整地址
	 */
	public String gentenarrUrl(String muri) {
		// muri is appended straight after the base's trailing slash, so a muri starting with "/"
		// would give a double slash.
		return "http://test.example/index.php/" + muri;
	}

	/**
	 * 登录提示确认或取消
	 */
	public void exitLogin() {
		// The dialog and its layout use the host activity as context, so this must only be called
		// while the fragment is attached.
		View view = View.inflate(getActivity(), R.layout.dialog_exit_layout, null);
		final Dialog exit_dialog = new Dialog(getActivity(),R.style.FullHeightDialog);
		
		final TextView textview = (TextView) view.findViewById(R.id.textView2);
		textview.setText("您还没有登录，是否登录");
		
		final View.OnClickListener exit_dialog_listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first closes the dialog for either button; only the confirm button
				// also opens LoginActivity.
				exit_dialog.dismiss();
				switch (v.getId()) {
				case R.id.closeDialogId:
					exit_dialog.dismiss();
					break;
				case R.id.sureDialog:
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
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
	/**
	 * 启动输入框
	 */
	public void startActivityIntent(int  requestCode,String title,String message,String hiht,int rows){
		// Uses the same extra keys as the activity version, so InputActivity gets the same values
		// whichever base class opens it.
		Intent intent = new Intent();
		intent.setClass(getActivity(), InputActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("hiht", hiht);
		intent.putExtra("num", rows);
		// Because this is the Fragment version of startActivityForResult, the result is delivered
		// to this fragment's onActivityResult with requestCode as the request code.
		startActivityForResult(intent, requestCode);
	}

}

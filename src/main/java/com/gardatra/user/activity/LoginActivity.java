/*
 * Runs the login screen. It checks the phone number and password fields, posts them to the login
 * endpoint and opens the main menu when loginSuccess is called. One text watcher serves both
 * fields and shows each field's clear button while that field holds text. updataMessage separately
 * posts the stored user id and coordinates to the edit endpoint and opens the menu whatever the
 * reply.
 */
package com.gardatra.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.callback.LoginAppCallback;
import com.gardatra.user.interfaces.LoginNetInterface;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.ToastHelper;
import com.gardatra.user.util.ToolHelper;
import com.gardatra.user.util.UrlHelpers;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener, LoginNetInterface, TextWatcher {

	EditText userNameText;
	EditText passWordText;
	private Button loginBtn;
	private Button registerBtn;
	private Button ForgetPassWordBtn;
	private TextView closeUserName;
	private TextView closePassWord;
	private String mobileString;
	private String passWordString;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		findViewById();
	}

	public void findViewById () {
		loginBtn = (Button) findViewById(R.id.loginBtnId);
		registerBtn = (Button) findViewById(R.id.registerBtnId);
		registerBtn.setOnClickListener(this);

		ForgetPassWordBtn = (Button) findViewById(R.id.forgetPassWord);
		ForgetPassWordBtn.setOnClickListener(this);

		closeUserName = (TextView) findViewById(R.id.close_user_name);
		// Both clear buttons start hidden; the text watcher shows each one once its field has
		// input.
		closeUserName.setVisibility(View.GONE);
		closeUserName.setOnClickListener(this);

		closePassWord = (TextView) findViewById(R.id.close_password);
		closePassWord.setVisibility(View.GONE);

		closePassWord.setOnClickListener(LoginActivity.this);
		userNameText = (EditText) findViewById(R.id.username_edittext);
		userNameText.addTextChangedListener(LoginActivity.this);

		passWordText = (EditText) findViewById(R.id.pwd_edittext);
		passWordText.addTextChangedListener(LoginActivity.this);

		loginBtn.setOnClickListener(LoginActivity.this);

	}

	@Override
	public void onClick (View v) {
		// One intent is built up front and used only by the register and forgot-password branches.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.close_user_name:
				userNameText.setText("");
				closeUserName.setVisibility(View.GONE);
				break;
			case R.id.close_password:
				passWordText.setText("");
				closePassWord.setVisibility(View.GONE);
				break;
			case R.id.loginBtnId:
				login();
				break;
			case R.id.registerBtnId:
				intent.setClass(getApplicationContext(), RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.forgetPassWord:
				intent.setClass(getApplicationContext(), ForgetPassWordActivity.class);
				startActivity(intent);
				break;

		}
	}

	/**
	 * Empty fields are rejected first, then the number must pass ToolHelper.isMobileNO. A request
	 * is sent only after both checks, so an invalid number never reaches the server.
	 */
	public void login () {
		mobileString = userNameText.getText().toString();
		passWordString = passWordText.getText().toString();
		if (TextUtils.isEmpty(mobileString) || TextUtils.isEmpty(passWordString)) {
			ToastHelper.show(getApplicationContext(), "手机号,密码不能为空");
		} else {
			if (!ToolHelper.isMobileNO(mobileString)) {
				ToastHelper.show(getApplicationContext(), "请输入正确的手机号");
			} else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("mobile", mobileString);
				// Email is always sent empty. The token is built by UrlHelpers from mobile, that
				// empty email and the password, in that order.
				params.addBodyParameter("email", "");
				params.addBodyParameter("pwd", passWordString);
				params.addBodyParameter("appkey", UrlHelpers.APPKEY);
				params.addBodyParameter("token", UrlHelpers.generateDefaultAppToken(UrlHelpers.generateStringArrs(mobileString, "", passWordString)));
				// LoginAppCallback receives this activity, which implements LoginNetInterface,
				// along with the fragment manager and a progress layout.
				http.send(post, UrlHelpers.generateDefaultHostUrl("api/user/login"), params, new LoginAppCallback(this, getApplicationContext(), activityCallBackState, getSupportFragmentManager(), R.layout.progress_big_view));
			}

		}
	}

	@Override
	public void loginSuccess () {
		// 跳转到主界面
		Intent intent = new Intent();
		// Opens the menu marked as a fresh login, with TAG naming this screen as the caller. This
		// activity is not finished, so it stays on the back stack.
		intent.setClass(getApplicationContext(), MenuActivity.class);
		intent.putExtra("isLogin", true);
		intent.putExtra("TAG", "LoginActivity");
		startActivity(intent);
		userNameText.setFocusable(true);
	}

	public void updataMessage () {
		RequestParams params = new RequestParams();
		// Sends the current user id plus the latitude and longitude from Config. Each coordinate
		// becomes a string by appending an empty string, and the token is built from those values
		// plus the app key.
		params.addBodyParameter("id", Config.userData.getId());
		params.addBodyParameter("lat", Config.lat + "");
		params.addBodyParameter("lng", Config.longi + "");
		params.addBodyParameter("appkey", "YOUR_APP_KEY");
		params.addBodyParameter("token", UrlHelpers.generateDefaultAppToken(UrlHelpers.generateStringArrs(Config.userData.getId(), Config.lat + "", Config.longi + "", "YOUR_APP_KEY")));
		http.send(post, UrlHelpers.generateDefaultHostUrl("api/user/edit"), params, new ApplicationCallBack(activityCallBackState, getSupportFragmentManager(), R.layout.progress_big_view) {

			@Override
			public void onPSuccess (JSONObject jsonData) throws JSONException {
				// 跳转到主界面
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this.getApplicationContext(), MenuActivity.class);
				intent.putExtra("isLogin", true);
				intent.putExtra("TAG", "LoginActivity");
				LoginActivity.this.startActivity(intent);
			}

			@Override
			public void onPFailure (JSONObject jsonData) throws JSONException {
				// 跳转到主界面
				Intent intent = new Intent();
				// A failed update still opens the menu, but without the TAG extra that the success
				// path adds.
				intent.setClass(LoginActivity.this.getApplicationContext(), MenuActivity.class);
				intent.putExtra("isLogin", true);
				LoginActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void beforeTextChanged (CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged (CharSequence s, int start, int before, int count) {
		// The watcher cannot tell which field fired, so it compares s with the user name field's
		// text and treats anything else as the password field.
		if (s.equals(userNameText.getText())) {
			if (userNameText.getText() != null && !userNameText.getText().equals("")) {
				closeUserName.setVisibility(View.VISIBLE);
			} else {
				closeUserName.setVisibility(View.GONE);
			}

		} else {
			if (passWordText.getText() != null && !passWordText.getText().equals("")) {
				closePassWord.setVisibility(View.VISIBLE);
			} else {
				closePassWord.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void afterTextChanged (Editable s) {
		// When the changed text is empty, each field that is empty has its clear button hidden.
		// This runs after onTextChanged and overrides whatever it set.
		if (s.toString() == null || s.toString().equals("")) {
			if (userNameText.getText().toString() == null || userNameText.getText().toString().equals("")) {
				closeUserName.setVisibility(View.GONE);
			}
			if (passWordText.getText().toString() == null || passWordText.getText().toString().equals("")) {
				closePassWord.setVisibility(View.GONE);
			}
		}
	}
}

/*
 * Password reset by SMS code. The user asks for a code for a phone number, and a 60-second
 * countdown on the button blocks further requests until it ends. The user then submits phone, code
 * and new password to "api/user/uppwd". The sendedAuthCode flag and the times counter are shared
 * between the click handler, the request callbacks and the countdown Runnable. A successful reset
 * opens LoginActivity.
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
import android.widget.ImageButton;

import com.lidroid.xutils.http.RequestParams;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.util.ToastHelper;
import com.gardatra.user.util.ToolHelper;
import com.gardatra.user.util.UrlHelpers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPassWordActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageButton backBtn;
	private EditText phone, password, auth_code_edittext;
	private Button get_auth_code_bt, findpassword;
	// 输入的手机号、密码和验证码
	private String phoneString, passwordString, authString;
	/**
	 * 是否已经获取过验证码..false为没有获取过..true为已经获取过
	 */
	private boolean sendedAuthCode = false;

	/**
	 * 重发验证码的倒计时秒数
	 */
	private int times = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_layout);
		findViewById();
	}

	// 初始化控件
	public void findViewById() {
		// 找回密码
		findpassword = (Button) findViewById(R.id.findpassword_id);
		findpassword.setOnClickListener(this);
		get_auth_code_bt = (Button) findViewById(R.id.get_auth_code_bt);
		get_auth_code_bt.setOnClickListener(this);
		// Every countdown tick changes the button text, so this restyles the reset button on each
		// tick.
		get_auth_code_bt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				findpassword.setBackgroundResource(R.drawable.selector_login);
			}
		});
		// 返回
		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		// 手机号
		phone = (EditText) findViewById(R.id.phone_number_edittext);
		// 验证码
		auth_code_edittext = (EditText) findViewById(R.id.auth_code_edittext);
		// 新密码框
		password = (EditText) findViewById(R.id.new_pwd_edittext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.get_auth_code_bt:
			getAuthCodeOnclick();
			break;
		case R.id.findpassword_id:
			registerVoid();
			break;
		default:
			break;
		}
	}

	private void getAuthCodeOnclick() {
		phoneString = phone.getText().toString();
		// Repeat taps are ignored while a request or countdown is active.
		if (!sendedAuthCode) {
			if (TextUtils.isEmpty(phoneString)) {
				ToastHelper.show(getApplicationContext(), "手机号不能为空");
			} else {
				// Set before the request starts, so a second tap during the network call is also
				// ignored.
				sendedAuthCode = true;
				// Keys and values are passed as parallel arrays, pairing "mobile" with the phone
				// and "antcheck" with "0".
				this.http.send(
						this.post,
						getUrl("api/user/sendcode", UrlHelpers.generateStringArrs(
								"mobile", "antcheck"),UrlHelpers.generateStringArrs(
										phoneString, "0")),
						new ApplicationCallBack(activityCallBackState,
								getSupportFragmentManager(),
								R.layout.progress_big_view) {
							private String auth;
							Runnable authTimeRunnable = new Runnable() {
								@Override
								public void run() {
									// Shows the current count and then decrements it. From 60 the
									// button shows "60秒后重发" down to "1秒后重发". When times reaches 0
									// it resets to "获取验证码", times goes back to 60 and requests are
									// allowed again.
									get_auth_code_bt.setText(times
											+ "秒后重发");
									times--;
									if (times <= 0) {// 改变验证码
										get_auth_code_bt.setText("获取验证码");
										/**
										 * 再次初始化
										 */
										times = 60;
										sendedAuthCode = false;
									} else {
										// Reposts itself on the button every second until the
										// count runs out.
										get_auth_code_bt.postDelayed(this, 1000);
									}
								}
							};

							@Override
							public void onPSuccess(JSONObject t) {
								try {
									auth = t.getString("info");
									get_auth_code_bt.post(authTimeRunnable);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onPFailure(JSONObject t) {
								// Clearing the flag on failure lets the user ask again without
								// waiting.
								sendedAuthCode = false;
								try {
									ToastHelper.show(getApplicationContext(),
											t.getString("info"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}
	}

	public void registerVoid() {
		phoneString = phone.getText().toString();
		passwordString = password.getText().toString();
		authString = auth_code_edittext.getText().toString();
		if (TextUtils.isEmpty(phoneString) || TextUtils.isEmpty(passwordString)
				|| TextUtils.isEmpty(authString)) {
			ToastHelper.show(getApplicationContext(), "手机号，验证码和密码不能为空");
		} else {
			// Empty fields are checked first, and only a non-empty phone number goes to the format
			// check.
			if (!ToolHelper.isMobileNO(phoneString)) {
				ToastHelper.show(getApplicationContext(), "输入正确的手机号");
			} else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("mobile", phoneString);
				params.addBodyParameter("password", "");
				params.addBodyParameter("verify", authString);
				params.addBodyParameter("newpassword", passwordString);
				params.addBodyParameter("type", "2");
				params.addBodyParameter("is_c_client", "1");
				params.addBodyParameter("appkey", UrlHelpers.APPKEY);
				// The token covers mobile, the empty old password, verify, newpassword, type and
				// is_c_client in this order. Appkey is left out of it.
				params.addBodyParameter("token", UrlHelpers.generateDefaultAppToken(
						UrlHelpers.generateStringArrs(phoneString, "",
								authString, passwordString, "2", "1")));
				this.http.send(
						this.post,
						UrlHelpers.generateDefaultHostUrl("api/user/uppwd"), params,
						new ApplicationCallBack(activityCallBackState,
								getSupportFragmentManager(),
								R.layout.progress_small_view) {

							@Override
							public void onPSuccess(JSONObject t)
									throws JSONException {
								ToastHelper.show(getApplicationContext(), "修改成功");
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(),
										LoginActivity.class);
								// Opens the login screen without finishing this one.
								startActivity(intent);

							}

							@Override
							public void onPFailure(JSONObject t)
									throws JSONException {
								ToastHelper.show(getApplicationContext(),
										t.getString("info"));

							}
						});
			}
		}
	}

}

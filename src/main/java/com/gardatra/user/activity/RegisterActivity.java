/*
 * Registers a user by phone number. The code button posts the number to api/user/sendcode and,
 * once that succeeds, turns into a 60-second countdown. The finish button posts the code, number
 * and password to api/user/register. sendedAuthCode gates code requests: it is set before the
 * send, cleared on failure and cleared again when the countdown ends. This activity is passed to
 * LoginAppCallback as its LoginNetInterface, and loginSuccess opens FinishMessageActivity.
 */
package com.gardatra.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lidroid.xutils.http.RequestParams;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.callback.LoginAppCallback;
import com.gardatra.user.interfaces.LoginNetInterface;
import com.gardatra.user.util.ToastHelper;
import com.gardatra.user.util.UrlHelpers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 *
 */
public class RegisterActivity extends BaseFragmentActivity implements
		OnClickListener, LoginNetInterface {
	private Button endRegister;
	private Button get_auth_code_bt;
	private ImageButton back;
	private ImageButton backBtn;
	private EditText phone;
	private EditText auth_code_edittext;
	private EditText password;
	private String phoneString;
	private String passwordString;
	private String authString;
	/** 是否已经发送过验证码 **/
	private boolean sendedAuthCode = false;
	/** 重新获取验证码的倒计时秒数 **/
	private int time = 60;
	/**
	 * Seconds left in the running countdown; the runnable decrements it and sets it back to 60
	 * when it reaches 0.
	 */
	private int times = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		findViewById();
	}

	public void findViewById() {
		endRegister = (Button) findViewById(R.id.endRegister_id);
		endRegister.setOnClickListener(this);
		get_auth_code_bt = (Button) findViewById(R.id.get_auth_code_bt);
		get_auth_code_bt.setOnClickListener(this);

		// Button is a TextView, so this fires whenever the countdown rewrites the code button's
		// label, setting the register button's background on each tick.
		get_auth_code_bt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				endRegister.setBackgroundResource(R.drawable.selector_login);
			}
		});
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		phone = (EditText) findViewById(R.id.phone_number_edittext);
		auth_code_edittext = (EditText) findViewById(R.id.auth_code_edittext);
		password = (EditText) findViewById(R.id.pwd_edittext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.get_auth_code_bt:// 获取验证码
			getAuthCodeOnclick();
			break;
		case R.id.endRegister_id:// 完成注册
			registerVoid();
			break;
		default:
			break;
		}
	}

	private void getAuthCodeOnclick() {
		phoneString = phone.getText().toString();
		passwordString = password.getText().toString();
		authString = auth_code_edittext.getText().toString();
		// Ignored while a code request is pending or its countdown runs; only the phone number is
		// checked, though the toast names all three fields.
		if (!sendedAuthCode) {
			if (TextUtils.isEmpty(phoneString)) {
				ToastHelper.show(getApplicationContext(), "手机号，验证码和密码不能为空");
			} else {
				// Set before sending so that repeated taps don't issue a second request.
				sendedAuthCode = true;
				http.send(post, getUrl(
						"api/user/sendcode",
						UrlHelpers.generateStringArrs("mobile"), UrlHelpers
								.generateStringArrs(phoneString)),
						new ApplicationCallBack(activityCallBackState,
								getSupportFragmentManager(),
								R.layout.progress_big_view) {
							private String auth;

							@Override
							public void onPSuccess(JSONObject t) {
								try {
									// The info value is kept in auth; posting authTimeRunnable to
									// the button runs the first tick on the UI thread.
									auth = t.getString("info");
									get_auth_code_bt
											.post(authTimeRunnable);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onPFailure(JSONObject t) {
								// Cleared so the user can ask again at once; the server's info
								// message is shown.
								sendedAuthCode = false;
								try {
									ToastHelper.show(RegisterActivity.this.getApplicationContext(),
											t.getString("info"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							Runnable authTimeRunnable = new Runnable() {
								@Override
								public void run() {
									// Trace: the first tick shows 60 and leaves 59, and each later
									// tick runs 1000 ms after the previous one. The tick that
									// shows 1 drops times to 0, so the label returns to its
									// default in that same tick and sendedAuthCode is released.
									get_auth_code_bt.setText(times
											+ "秒后重发");
									times--;
									if (times <= 0) {
										get_auth_code_bt.setText("获取验证码");
										times = 60;
										sendedAuthCode = false;
									} else {
										get_auth_code_bt.postDelayed(this,
												1000);
									}
								}
							};
						});
			}
		}
	}

	/**
	 * 完成注册
	 */
	public void registerVoid() {
		phoneString = phone.getText().toString();
		passwordString = password.getText().toString();
		authString = auth_code_edittext.getText().toString();
		// All three fields must be non-empty before anything is sent.
		if (TextUtils.isEmpty(phoneString) || TextUtils.isEmpty(passwordString)
				|| TextUtils.isEmpty(authString)) {
			ToastHelper.show(getApplicationContext(), "手机号，验证码和密码不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("verify", authString);
		params.addBodyParameter("mobile", phoneString);
		// cate is fixed at 1, and the password is sent a second time as rpassword.
		params.addBodyParameter("cate", "1");
		params.addBodyParameter("password", passwordString);
		params.addBodyParameter("rpassword", passwordString);
		params.addBodyParameter("appkey", "wnmb");
		// The token is built from the same values in the same order as the body fields.
		params.addBodyParameter("token", UrlHelpers.generateDefaultAppToken(
				UrlHelpers.generateStringArrs(authString, phoneString, "1",
						passwordString, passwordString, "wnmb")));
		http.send(
				post,
				UrlHelpers.generateDefaultHostUrl("api/user/register"),
				params,
				new LoginAppCallback(this, getApplicationContext(),
						activityCallBackState, getSupportFragmentManager(),
						R.layout.progress_big_view));
	}

	@Override
	public void loginSuccess() {
		// Opens the finish screen; this activity is not finished here and stays on the back stack.
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), FinishMessageActivity.class);
		startActivity(intent);
	}

}

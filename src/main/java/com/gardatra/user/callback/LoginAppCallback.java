/*
 * Handles the login reply. It parses the reply's "info" text into a UserDomain kept in the shared
 * Config.userData, then accepts the login only when its cate is "1". An accepted login notifies
 * the optional LoginNetInterface and copies the user's fields into the "userinfo" preferences. Any
 * other cate leaves Config.userData replaced but only shows a toast. Failures reported by the
 * server show the server's "info" text. The three constructors mirror ApplicationCallBack's and
 * each ends in init.
 */
package com.gardatra.user.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.gardatra.user.domain.UserDomain;
import com.gardatra.user.interfaces.LoginNetInterface;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAppCallback extends ApplicationCallBack {

	private LoginNetInterface backInterface;
	private Context context;

	public LoginAppCallback(LoginNetInterface backInterface, Context context,
			MyActivityCallBackState activityCallBackState, FragmentManager fm,
			int progressLayoutId, int attachToViewId) {
		super(activityCallBackState, fm, progressLayoutId, attachToViewId);
		init(backInterface, context);
	}

	public LoginAppCallback(LoginNetInterface backInterface, Context context,
			MyActivityCallBackState activityCallBackState, FragmentManager fm,
			int progressLayoutId) {
		super(activityCallBackState, fm, progressLayoutId);
		init(backInterface, context);
	}

	public LoginAppCallback(LoginNetInterface backInterface, Context context,
			boolean showProgressBar,
			MyActivityCallBackState activityCallBackState) {
		super(showProgressBar, activityCallBackState);
		init(backInterface, context);
	}

	/**
	 * Every constructor calls this after super. It is public, so the listener and context can also
	 * be replaced later.
	 */
	public void init(LoginNetInterface backInterface, Context context) {
		this.backInterface = backInterface;
		this.context = context;
	}

	@Override
	public void onPSuccess(JSONObject t) throws JSONException {
		Gson gson = new Gson();

		Config.userData = gson.fromJson(t.getString("info"),
				UserDomain.class);
		// Only cate "1" may log in. For example, cate "2" has already replaced Config.userData
		// above but stops here with a toast and writes no preferences.
		if (!Config.userData.getCate().equals("1")) {
			ToastHelper.show(context, "此账号不能登录");
		} else {
			// The listener runs before the preferences are written. At that moment only
			// Config.userData holds the new user, and the stored copy is still the previous one.
			if (backInterface != null) {
				backInterface.loginSuccess();
			}

			SharedPreferences sp = context.getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// The id is turned into text by string concatenation. Every other field is stored
			// exactly as the getter returns it.
			editor.putString("id", Config.userData.getId() + "");
			editor.putString("email", Config.userData.getEmail());
			editor.putString("tags", Config.userData.getTags());
			editor.putString("username", Config.userData.getUsername());
			editor.putString("cover", Config.userData.getCover());
			editor.putString("city_id", Config.userData.getCity_id());
			editor.putString("intro", Config.userData.getIntro());
			editor.putString("lng", Config.userData.getLng());
			editor.putString("score", Config.userData.getScore());
			editor.putString("uc_uid", Config.userData.getUc_uid());
			editor.putString("score_level", Config.userData.getScore_level());
			editor.putString("status", Config.userData.getStatus());
			editor.putString("cate", Config.userData.getCate());
			editor.putString("last_ip", Config.userData.getLast_ip());
			editor.putString("birthday", Config.userData.getBirthday());
			editor.putString("mobile", Config.userData.getMobile());
			editor.putString("province", Config.userData.getProvince());
			editor.putString("gender", Config.userData.getGender());
			editor.putString("lat", Config.userData.getLat());
			// commit writes synchronously on the calling thread and returns whether the write
			// succeeded; that result is not checked here.
			editor.commit();
		}
	}

	@Override
	public void onPFailure(JSONObject t) throws JSONException {
		// Every failure object UserAppCallBack builds itself carries "info". A server reply
		// without it makes getString throw JSONException back into UserAppCallBack.
		ToastHelper.show(context, t.getString("info"));
	}
}

/*
 * Adapts xUtils' RequestCallBack<String> to JSON callbacks. onStart, onSuccess and onFailure are
 * final, and each first returns silently once the shared lifecycle state reads onDestroy before
 * routing to the abstract hooks. A reply body is parsed as JSON and sent to onPSuccess or
 * onPFailure by its error_code. Transport errors and bodies that cannot be parsed become a built
 * failure object holding error_code and info. When showProgressBar is set, onPShowProgressBar runs
 * at start and onPDismissProgressBar runs after the outcome.
 */
package com.gardatra.user.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.gardatra.user.util.Logger;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserAppCallBack extends RequestCallBack<String> {
	protected boolean showProgressBar = false;
	protected MyActivityCallBackState activityCallBackState;

	/**
	 * MyActivityCallBackState implements this interface, but the fields and constructor here take
	 * that concrete class instead.
	 */
	public static interface ActivityCallBackState {
		public int getActivityLifeState();

		public void setActivityLifeState(int activityLifeState);
	}

	@Override
	public Object getUserTag() {
		return super.getUserTag();
	}

	@Override
	public void setUserTag(Object userTag) {
		super.setUserTag(userTag);
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}

	public UserAppCallBack(boolean showProgressBar,
			MyActivityCallBackState activityCallBackState) {
		this.showProgressBar = showProgressBar;
		this.activityCallBackState = activityCallBackState;
	}

	private boolean progress;
	private int rate;

	@Override
	public UserAppCallBack progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	@Override
	public final void onStart() {
		// A null state skips the lifecycle check, so the callback always goes ahead.
		if (activityCallBackState != null) {
			if (activityCallBackState.getActivityLifeState() == MyActivityCallBackState.onDestroy) {
				return;
			}
		}

		if (showProgressBar) {
			onPShowProgressBar();
		}
		onPStart();
	}

	@Override
	public final void onSuccess(Object t) {
		
		// Logs the time the reply arrived. This runs before the destroyed check, so replies that
		// are then discarded are still logged.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd    hh:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		Logger.e("访问后的时间", date);
		if (activityCallBackState != null) {
			if (activityCallBackState.getActivityLifeState() == MyActivityCallBackState.onDestroy) {
				return;
			}
		}

		JSONObject jObj = null;
		try {
			@SuppressWarnings("unchecked")
			ResponseInfo<String> responseInfo = (ResponseInfo<String>) t;
			// The cast expects xUtils to pass a ResponseInfo<String>. Its result body must be a
			// JSON object, or the JSONException leads to the built failure below.
			jObj = new JSONObject(responseInfo.result.toString());

			// Only error_code 1000 counts as success. For example, {"error_code":1000,...} goes to
			// onPSuccess, {"error_code":5,...} goes to onPFailure, and a body without error_code
			// throws into the catch.
			if (jObj.getInt("error_code") == 1000) {
				onPSuccess(jObj);
			} else {
				// 此次访问失败
				onPFailure(jObj);
			}
		} catch (JSONException e) {
			// A JSONException thrown by onPSuccess or onPFailure also lands here. A subclass error
			// therefore produces a second onPFailure call carrying this fixed message.
			JSONObject errorObj = new JSONObject();
			try {
				errorObj.put("error_code", 1);
				errorObj.put("info", "服务器返回数据格式错误！");
				onPFailure(errorObj);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			// The finally dismisses the progress bar on every path past the destroyed check, and
			// it always passes true.
			if (showProgressBar) {
				onPDismissProgressBar(true);
			}
		}
	}

	@Override
	public final void onFailure(HttpException error, String strMsg) {
		if (activityCallBackState != null) {
			if (activityCallBackState.getActivityLifeState() == MyActivityCallBackState.onDestroy) {
				return;
			}
		}

		JSONObject jObj = new JSONObject();
		// The first two branches match exact message texts and build the same failure object. Any
		// other message takes the last branch, which uses a different info text.
		if (strMsg
				.equals("unknownHostException：can't resolve host")) {
			try {
				jObj.put("error_code", 1);
				jObj.put("info", "网络连接不可用！");
				onPFailure(jObj);
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (showProgressBar) {
					onPDismissProgressBar(false);
				}
			}
		} else if (strMsg
				.equals("java.net.UnknownHostException: Unable to resolve host test.sample-host.example: No address associated with hostname")) {
			try {
				jObj.put("error_code", 1);
				jObj.put("info", "网络连接不可用！");
				onPFailure(jObj);
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (showProgressBar) {
					onPDismissProgressBar(false);
				}
			}
		} else {
			try {
				jObj.put("error_code", false);
				jObj.put("info", "请求服务器出错");
				onPFailure(jObj);
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (showProgressBar) {
					onPDismissProgressBar(false);
				}
			}
		}

	}

	/**
	 * Optional hook, called last in onStart after the progress bar is shown.
	 */
	public void onPStart() {

	}

	public abstract void onPSuccess(JSONObject t) throws JSONException;

	public abstract void onPFailure(JSONObject t) throws JSONException;

	public MyActivityCallBackState getActivityCallBackState() {
		return activityCallBackState;
	}

	public void setActivityCallBackState(
			MyActivityCallBackState activityCallBackState) {
		this.activityCallBackState = activityCallBackState;
	}

	public boolean isShowProgressBar() {
		return showProgressBar;
	}

	public void setShowProgressBar(boolean showProgressBar) {
		this.showProgressBar = showProgressBar;
	}

	public abstract void onPShowProgressBar();

	public abstract void onPDismissProgressBar(boolean success);
}

/* Stand-in for xUtils 2's RequestCallBack (not served): HttpUtils calls onStart, then onSuccess
 * (with a ResponseInfo) or onFailure, all on the main thread. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;

public abstract class RequestCallBack<T> {
	private Object userTag;

	public Object getUserTag() {
		return userTag;
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	public RequestCallBack<T> progress(boolean progress, int rate) {
		return this;
	}

	public void onStart() {
	}

	public void onCancelled() {
	}

	/** responseInfo is a ResponseInfo&lt;T&gt;. */
	public abstract void onSuccess(Object responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}

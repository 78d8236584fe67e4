/* Stand-in for xUtils 2's ResponseInfo (not served): what RequestCallBack.onSuccess gets; `result`
 * is the response body. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}

/* Stand-in for xUtils 2's HttpException (not served): the error that HttpUtils hands to
 * RequestCallBack.onFailure when a request fails or answers a non-2xx status. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}

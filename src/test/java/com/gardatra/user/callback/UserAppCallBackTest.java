/*
 * Tests UserAppCallBack without a server: an anonymous subclass stores whatever reaches onPSuccess
 * or onPFailure in two fields, and each test hands onSuccess a raw body or onFailure an
 * HttpException, then reads those fields. The shared MyActivityCallBackState lets a test mark the
 * screen destroyed before an answer comes.
 */
package com.gardatra.user.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How every answer of the server reaches a screen: success, failure, or nothing. */
@RunWith(RobolectricTestRunner.class)
public class UserAppCallBackTest {

	private final MyActivityCallBackState state = new MyActivityCallBackState();
	private JSONObject success;
	private JSONObject failure;

	private final UserAppCallBack callBack = new UserAppCallBack(false, state) {
		@Override
		public void onPSuccess(JSONObject t) {
			success = t;
		}

		@Override
		public void onPFailure(JSONObject t) {
			failure = t;
		}

		// The progress-bar hooks do nothing, so the two fields are the only record of what the
		// callback did.
		@Override
		public void onPShowProgressBar() {
		}

		@Override
		public void onPDismissProgressBar(boolean ok) {
		}
	};

	private void answer(String body) {
		callBack.onSuccess(new ResponseInfo<String>(body));
	}

	@Test
	public void onlyErrorCode1000IsSuccess() throws Exception {
		answer("{\"error_code\":1000,\"info\":{\"id\":\"7\"}}");
		assertEquals("7", success.getJSONObject("info").getString("id"));
		assertNull(failure);

		// Cleared so the assertNull below proves the 1004 answer did not also reach onPSuccess.
		success = null;
		answer("{\"error_code\":1004,\"info\":\"密码错误\"}");
		assertEquals("密码错误", failure.getString("info"));
		assertNull(success);
	}

	@Test
	public void aBodyThatIsNotJsonIsAFailureWithCode1() throws Exception {
		answer("<html>502</html>");
		assertEquals(1, failure.getInt("error_code"));
		assertEquals("服务器返回数据格式错误！", failure.getString("info"));
	}

	@Test
	public void aFailedRequestIsReportedAsAServerError() throws Exception {
		callBack.onFailure(new HttpException("refused", null), "java.net.ConnectException: refused");
		assertEquals("请求服务器出错", failure.getString("info"));
	}

	@Test
	public void aDestroyedActivityGetsNothing() {
		state.setActivityLifeState(MyActivityCallBackState.onDestroy);
		answer("{\"error_code\":1000,\"info\":\"\"}");
		// Both the success path and the failure path are tried after the destroy.
		callBack.onFailure(new HttpException("refused", null), "refused");
		assertNull(success);
		assertNull(failure);
	}
}

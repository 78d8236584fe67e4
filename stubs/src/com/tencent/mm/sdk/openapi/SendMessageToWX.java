/* Stand-in for the old WeChat SDK's SendMessageToWX (com.tencent.mm.sdk.openapi, not served; a share
 * service): a plain stand-in holding the request, Req, that IWXAPI.sendReq takes. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		/** 发给一个朋友 */
		public static final int WXSceneSession = 0;
		/** 发到朋友圈 */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}

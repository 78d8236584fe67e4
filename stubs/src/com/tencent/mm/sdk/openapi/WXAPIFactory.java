/* Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi, not served; a share
 * service): a plain stand-in whose IWXAPI, with no WeChat installed, logs each request (android.util.Log,
 * tag "WXAPI") and answers false. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				Log.i("WXAPI", "no WeChat installed; would send SendMessageToWX.Req: app " + appId
						+ ", transaction " + req.transaction + ", type webpage, scene "
						+ (req.scene == SendMessageToWX.Req.WXSceneSession ? "session" : "timeline")
						+ ", url " + msg.mediaObject.webpageUrl + ", title " + msg.title
						+ ", description " + msg.description + ", thumbnail "
						+ (msg.thumbData == null ? 0 : msg.thumbData.length) + " bytes");
				return false;
			}
		};
	}
}

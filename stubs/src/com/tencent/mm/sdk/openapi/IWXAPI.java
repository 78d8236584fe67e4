/* Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi, not served; a share service): a
 * plain stand-in. There is no WeChat here: registerApp answers true, sendReq logs the request it would
 * hand over and answers false. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	public boolean registerApp(String appId);

	public boolean sendReq(SendMessageToWX.Req req);
}

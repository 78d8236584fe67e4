/* Stand-in for the old WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.openapi, not served; a share
 * service): a plain stand-in, the address of a shared web page. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}

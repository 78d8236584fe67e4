/*
 * Shows a share dialog with a close button and two WeChat share targets. Tapping a target builds a
 * webpage message with a title, a description and a thumbnail, sends it to WeChat, and then
 * finishes the activity. The chat scene depends on the integer passed to wechatShare.
 */
package com.gardatra.user.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class ShareWcActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Created anew on every wechatShare call and used only within that call.
	 */
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_layout);
		findViewById(R.id.closeDialogId).setOnClickListener(this);
		findViewById(R.id.share_wc_friend).setOnClickListener(this);
		findViewById(R.id.share_wc_friends).setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeDialogId:
			finish();
			break;

		case R.id.share_wc_friend:
			wechatShare(0);
			finish();
			break;
		case R.id.share_wc_friends:
			wechatShare(1);
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * A flag of 0 selects WXSceneSession; any other value, such as 1 from the second button,
	 * selects WXSceneTimeline.
	 */
	protected void wechatShare(int flag) {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The app id is registered before sendReq is called at the end of this method.
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://share.example/index.php/Mobile/Share/index?client_type=1";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "示例平台-互联网第一家O2O门户网站";
		msg.description = "示例平台为装修行业提供最专业的本地装修资讯平台，为装修业主提供整体家装一站式交付平台。";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.sharelogo);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction string, so requests sent in
		// different milliseconds get distinct ids.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		if (flag == 0)
			req.scene = SendMessageToWX.Req.WXSceneSession;
		else
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}
}

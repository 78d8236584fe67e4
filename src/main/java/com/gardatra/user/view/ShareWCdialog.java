/*
 * Shows a bottom share dialog whose radio choice, once made, closes it and sends a webpage link
 * with title, description and logo thumbnail through the WeChat SDK. The first radio option shares
 * to a chat (flag 0) and the second to the timeline (flag 1). The close button only dismisses the
 * dialog.
 */
package com.gardatra.user.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.gardatra.user.activity.R;

public class ShareWCdialog {

	private Activity activity;
	/**
	 * Replaced on every share, since wechatShare creates and registers a new API object each time.
	 */
	private IWXAPI wxApi;

	public ShareWCdialog(Activity activity) {
		this.activity = activity;
	}

	public void init() {
		final View dialogView = View.inflate(activity, R.layout.dialog_share_layout, null);
		RadioGroup group = (RadioGroup) dialogView.findViewById(R.id.choose_type_radiogroup);
		final Dialog dialog = new Dialog(activity, R.style.FullHeightDialog);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the checked id back from the group, so the switch sees the button just
				// selected.
				int id = group.getCheckedRadioButtonId();
				dialog.dismiss();
				switch (id) {
				case R.id.share_wc_friend:
					// Flag 0 selects a chat share and 1 the timeline, matching the test in
					// wechatShare.
					wechatShare(0);
					break;
				case R.id.share_wc_friends:
					wechatShare(1);
					break;
				}
			}
		});

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any click on this listener closes the dialog, so the closeDialogId case adds
				// nothing more.
				dialog.dismiss();
				switch (v.getId()) {
				case R.id.closeDialogId:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		Button cancel = (Button) dialogView.findViewById(R.id.closeDialogId);
		cancel.setOnClickListener(listener);
		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		dialogWindow.setAttributes(p);
		dialog.show();
	}

	/**
	 *@param flag 来区分朋友或朋友圈
	 */
	protected void wechatShare(int flag) {
		// The API object is created and the app registered before each send, so no earlier setup
		// is required.
		wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://share.example/index.php/Mobile/Share/index?client_type=1";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "示例装修平台-互联网第一家O2O门户网站";
		msg.description = "示例装修平台为装修行业提供最专业的本地装修资讯平台，为装修业主提供整体装修一站式交付平台。";
		// The thumbnail is decoded from a bundled drawable on each share.
		Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sharelogo);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Any flag other than 0 goes to the timeline.
		if(flag==0){
			req.scene =  SendMessageToWX.Req.WXSceneSession;
		}else{
			req.scene =  SendMessageToWX.Req.WXSceneTimeline;
		}
		wxApi.sendReq(req);

	}
}

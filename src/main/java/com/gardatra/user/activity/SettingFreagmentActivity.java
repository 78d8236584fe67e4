/*
 * Shows the settings screen and maps each clicked row to an action. The menu button closes the
 * screen. The scan and QR-creation rows, feedback and about open their screens through
 * statActivity, which passes no extras. Help and yinsiLayou open AboutHelpActivity with title "1"
 * and "2". exitLogin shows a confirmation dialog whose confirm button clears the image loader's
 * disc cache.
 */
package com.gardatra.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardatra.user.util.ToastHelper;
import com.gardatra.user.view.ShareWCdialog;

/**
 * 设置列表页面
 * 
 */
public class SettingFreagmentActivity extends BaseFragmentActivity implements
		OnClickListener {
	private ImageButton menu;
	private RelativeLayout know_zxing_layout;
	private RelativeLayout made_zxing_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		findViewById();
	}

	public void findViewById() {
		menu = (ImageButton) findViewById(R.id.menu);
		menu.setOnClickListener(this);
		made_zxing_layout = (RelativeLayout) findViewById(R.id.made_zxing_layout);
		made_zxing_layout.setOnClickListener(this);
		know_zxing_layout = (RelativeLayout) findViewById(R.id.know_zxing_layout);
		know_zxing_layout.setOnClickListener(this);
		findViewById(R.id.setting_about).setOnClickListener(this);
		findViewById(R.id.feedbook).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		findViewById(R.id.yinsiLayou).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is created per click, but only the help and yinsiLayou cases fill and send
		// it; the other cases close the screen, go through statActivity or open a dialog.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.menu:
			finish();
			break;
		// 识别二维码
		case R.id.know_zxing_layout:
			statActivity(CaptureActivity.class);
			break;
		case R.id.made_zxing_layout:
			statActivity(SettingMadeZxingActivity.class);
			break;
		case R.id.share_layout:
			ShareWCdialog dialog = new ShareWCdialog(this);
			dialog.init();
			break;
		case R.id.style_layout:
			exitLogin("您确定清空图片缓存吗");
			break;
		case R.id.feedbook:// 意见反馈
			statActivity(FeedBookFreagmentActivity.class);
			break;
		case R.id.help:// 帮助信息
			intent.setClass(this, AboutHelpActivity.class);
			intent.putExtra("title", "1");
			startActivity(intent);
			break;
		case R.id.yinsiLayou:
			intent.setClass(this, AboutHelpActivity.class);
			intent.putExtra("title", "2");
			startActivity(intent);
			break;
		case R.id.setting_about:
			statActivity(AboutappActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转
	 */
	public void statActivity(Class<?> cls) {
		// Explicit launch of the given activity class, with no extras.
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}

	/**
	 * 清空缓存
	 */
	public void exitLogin(String title) {
		// The caller supplies the title text; the dialog uses the FullHeightDialog style.
		View view = View.inflate(this, R.layout.dialog_exit_layout, null);
		final Dialog exit_dialog = new Dialog(this, R.style.FullHeightDialog);
		TextView titleTc = (TextView) view.findViewById(R.id.textView2);
		titleTc.setText(title);
		OnClickListener exit_dialog_listener = new OnClickListener() {
			private TextView textview;

			@Override
			public void onClick(View v) {
				// Either button dismisses the dialog first, so the close case has nothing more to
				// do; confirm then clears the disc cache and shows a toast.
				exit_dialog.dismiss();
				switch (v.getId()) {
				case R.id.closeDialogId:
					exit_dialog.dismiss();
					break;
				case R.id.sureDialog:
					GardatraUserApplication.imageLoader.clearDiscCache();
					ToastHelper.show(getApplicationContext(), "清除成功");
					break;
				}
			}
		};
		// Both buttons share one listener, which tells them apart by view id.
		Button closeDialogId = (Button) view.findViewById(R.id.closeDialogId);
		Button sureDialog = (Button) view.findViewById(R.id.sureDialog);
		closeDialogId.setOnClickListener(exit_dialog_listener);
		sureDialog.setOnClickListener(exit_dialog_listener);
		exit_dialog.setContentView(view);
		exit_dialog.show();
	}

}

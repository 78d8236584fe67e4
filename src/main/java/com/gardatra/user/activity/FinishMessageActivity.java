/*
 * Profile completion screen where the user sets an avatar or business licence image, a nickname
 * and an introduction. Taps on the image rows open a DoTakePhoto dialog, and the uploadType field
 * records which image is being picked. The picked file comes back through getPhoto, which shows a
 * preview and uploads it. The nickname and introduction are edited on other screens started with
 * request codes 90 and 100, and onActivityResult routes those results back into the matching
 * TextViews. Any other result goes to the photo dialog. updataMessage saves the text fields and
 * opens MenuActivity, and the back key is disabled so the screen can only be left through the
 * form.
 */
package com.gardatra.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.interfaces.GetPhotoInterfaces;
import com.gardatra.user.interfaces.OnePickViewInterface;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.ImageTools;
import com.gardatra.user.util.ToastHelper;
import com.gardatra.user.util.UrlHelpers;
import com.gardatra.user.view.DoTakePhoto;
import com.gardatra.user.view.RoundRectangleImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写公司信息
 */
public class FinishMessageActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnePickViewInterface, GetPhotoInterfaces {

	private TextView companyName, companyAddress;
	private ImageView companyImage;
	private LinearLayout companyLayout;
	private TextView finish_company_Name_text, finish_company_addressNum;
	private RoundRectangleImageView finish_hard_image;
	private TextView finish_message_company;
	// 拍照或选择图片
	private DoTakePhoto dialog;
	private Button nextBtn;
	Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finish_message);
		findViewById();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			updataMessage();
			break;
		case R.id.finish_hard_image:// 上传头像点击
			// Set before the dialog opens, because uploadPhoto reads it later to choose the upload
			// directory.
			uploadType = 0;
			dialog = new DoTakePhoto(this, this, getWindowManager(), true, this);
			dialog.init();
			break;
		case R.id.finish_company_Name_layout: // 姓名,昵称
			// Request code 90 matches the nickname branch in onActivityResult.
			startActivityIntent(90, "请输入昵称", finish_company_Name_text.getText()
					.toString(), "请输入昵称", 30);
			break;
		case R.id.finish_company_huxing_layout: // 营业执照
			uploadType = 1;
			dialog = new DoTakePhoto(this, this, getWindowManager(), false,
					this);
			dialog.init();
			break;
		case R.id.finish_company_message:// 个人简介
			// Request code 100 matches the introduction branch in onActivityResult.
			startActivityIntent(100, "个人简介", finish_message_company.getText()
					.toString(), "请输入个人简介", 500);
			break;
		default:
			break;
		}
	}

	public void findViewById() {
		companyName = (TextView) findViewById(R.id.finish_company_Name);
		companyAddress = (TextView) findViewById(R.id.finish_company_addressNum);
		companyLayout = (LinearLayout) findViewById(R.id.finish_natrue_layput);
		companyImage = (ImageView) findViewById(R.id.finish_hard_image);
		finish_message_company = (TextView) findViewById(R.id.finish_message_company);
		finish_company_Name_text = (TextView) findViewById(R.id.finish_company_Name_text);
		finish_company_addressNum = (TextView) findViewById(R.id.finish_company_addressNum);
		nextBtn = (Button) findViewById(R.id.next);
		nextBtn.setOnClickListener(this);
		finish_hard_image = (RoundRectangleImageView) findViewById(R.id.finish_hard_image);
		finish_hard_image.setOnClickListener(this);
	}

	@Override
	public void sure(String data, TextView v) {
		v.setText(data);
	}

	@Override
	public void change() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen returns no Intent, so the null check leaves the current text
		// unchanged.
		if (requestCode == 100) {
			if (data == null || data.equals("")) {
				return;
			}
			String message = data.getExtras().getString("data");
			finish_message_company.setText(message);
		} else if (requestCode == 90) {
			if (data == null || data.equals("")) {
				return;
			}
			String message = data.getExtras().getString("data");
			finish_company_Name_text.setText(message);
		} else {
			if (data == null || data.equals("")) {
				return;
			}
			// Codes other than 90 and 100 are treated as camera or gallery results and passed to
			// the dialog from the last image tap.
			dialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 调用图片
	 */
	@Override
	public void getPhoto(File file) {
		// Decodes a 300x300 preview for the avatar view, then uploads the original file.
		Bitmap bitmap = ImageTools
				.getBitmapFromFile(file, 300, 300);
		finish_hard_image.setBackgroundDrawable(ImageTools
				.bitmapToDrawable(bitmap));
		uploadPhoto(file);
	}

	/***
	 * 上传图片的类型: 0为头像, 其他为营业执照
	 */
	int uploadType;

	public void uploadPhoto(File mediaFile) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", mediaFile);
		// 0 selects "imghead", and every other value, including 1 for the licence, selects
		// "license".
		if (uploadType == 0) {
			params.addBodyParameter("dir", "imghead");
		} else {
			params.addBodyParameter("dir", "license");
		}
		params.addBodyParameter("type", "1");
		params.addBodyParameter("id", Config.userData.getId());
		this.http.send(this.post,
				UrlHelpers.generateDefaultHostUrl("api/image/upload"), params,
				new ApplicationCallBack(activityCallBackState, getSupportFragmentManager(),
						R.layout.progress_big_view) {

					@Override
					public void onPSuccess(JSONObject t)
							throws JSONException {
						// Saves "img_1" from the response as the cached user's cover for either
						// upload type.
						Config.userData.setCover(t.getJSONObject("info").getString("img_1"));
					}

					@Override
					public void onPFailure(JSONObject t)
							throws JSONException {
						ToastHelper.show(getApplicationContext(), t.getString("info"));
					}
				});
	}

	/*
	 * 保存个人信息
	 */
	public void updataMessage(){

		final String message = finish_message_company.getText().toString();
		final String name = finish_company_Name_text.getText().toString();
		// Only the name is required. An empty introduction is still sent.
		if (TextUtils.isEmpty(name)) {
			ToastHelper.show(getApplicationContext(), "名称为必填项，不能为空");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", Config.userData.getId());
			params.addBodyParameter("intro", message);// 个人简介
			params.addBodyParameter("username", name);
			//id,intro,username,appkey
			params.addBodyParameter("appkey", "YOUR_APP_KEY");
			// The token covers id, intro, username and appkey in this order, matching the body
			// values above.
			params.addBodyParameter("token",UrlHelpers.generateDefaultAppToken(UrlHelpers.generateStringArrs(Config.userData.getId(),message,name,"YOUR_APP_KEY")));
			this.http.send(this.post,
					UrlHelpers.generateDefaultHostUrl("api/user/edit"), params,
					new ApplicationCallBack(activityCallBackState, getSupportFragmentManager(),
							R.layout.progress_big_view) {

						@Override
						public void onPSuccess(JSONObject t)
								throws JSONException {
							ToastHelper.show(getApplicationContext(), "保存成功");
							// Only non-empty values overwrite the cached user data. An
							// introduction cleared by the user leaves the old cached value in
							// place.
							if(!TextUtils.isEmpty(message)){
								Config.userData.setIntro(message);
							}
							if(!TextUtils.isEmpty(name)){
								Config.userData.setUsername(name);
							}
							// Reuses the activity's Intent field and marks it as coming from this
							// screen with a logged-in flag.
							intent.setClass(
									getApplicationContext(),
									MenuActivity.class);
							intent.putExtra("TAG", "FinishActivity");
							intent.putExtra("isLogin", true);
							startActivity(intent);
						}

						@Override
						public void onPFailure(JSONObject t)
								throws JSONException {
							ToastHelper.show(
									getApplicationContext(),
									t.getString("info"));
						}
					});
}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the back key keeps the user here. The back button in onClick, which calls
			// finish, is the only exit.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

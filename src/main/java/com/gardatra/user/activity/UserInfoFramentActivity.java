/*
 * Shows and edits the signed-in user's profile: nickname, phone, intro and avatar. onCreateView
 * binds the views, fills them from the cached Config.userData, then getUserInfo replaces them with
 * values fetched from api/user/info. Nickname and intro are edited in a separate screen opened
 * through startActivityIntent. The answer comes back to onActivityResult, which picks what to
 * update from the request field rather than from requestCode, and reveals the send button whose
 * click posts both texts through updataMessage. An avatar click builds a DoTakePhoto dialog that
 * receives the other activity results and returns the chosen file through getPhoto to uploadPhoto.
 */
package com.gardatra.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.interfaces.GetPhotoInterfaces;
import com.gardatra.user.interfaces.OnePickViewInterface;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.Logger;
import com.gardatra.user.util.ToastHelper;
import com.gardatra.user.util.UrlHelpers;
import com.gardatra.user.view.DoTakePhoto;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFramentActivity extends BaseFreagment implements
		View.OnClickListener, OnePickViewInterface, GetPhotoInterfaces {

	private ImageView headImg_rl_wrap;
	/**
	 * Static, so it is shared by every instance. onActivityResult forwards non-editor results to
	 * whichever dialog was created last, until a profile page is destroyed.
	 */
	static DoTakePhoto dialog;
	private TextView user_address;
	private TextView user_nickname;
	private TextView user_info_phone_text;
	private TextView introMsg;
	private LinearLayout user_photo_layout;
	/**
	 * One Intent is kept and reused for every click on a photo thumbnail.
	 */
	Intent intent = new Intent();
	private ImageView imageSwitcher1;
	private ImageView imageSwitcher2;
	private ImageView imageSwitcher3;
	private Button send;
	private final static String EDIT_NICKNAME_TITLE = "修改昵称";
	private final static String EDIT_INTRO_TITLE = "个人简介";

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = View.inflate(getActivity(), R.layout.user_info, null);
		findView(view);
		getUserInfo();
		return view;
	}

	/**
	 * 找view
	 * 
	 * @param view
	 */
	public void findView(View view) {
		// Each new view starts with the edit flag false; onActivityResult reveals the send button
		// after an edit only while this flag is true.
		Config.isEdit = false;
		user_nickname = (TextView) view.findViewById(R.id.user_nickname);
		user_address = (TextView) view.findViewById(R.id.user_address);
		user_info_phone_text = (TextView) view
				.findViewById(R.id.user_info_phone_text);
		headImg_rl_wrap = (ImageView) view.findViewById(R.id.headImg_rl_wrap);
		headImg_rl_wrap.setOnClickListener(this);
		user_photo_layout = (LinearLayout) view
				.findViewById(R.id.user_photo_layout);
		// The cached name and cover show at once, before the getUserInfo response overwrites them.
		user_nickname.setText(Config.userData.getUsername());
		GardatraUserApplication.imageLoader.displayImage(Config.userData.getCover(), headImg_rl_wrap,
				GardatraUserApplication.options);
		view.findViewById(R.id.back).setOnClickListener(this);
		view.findViewById(R.id.edit_address_layout).setOnClickListener(this);
		view.findViewById(R.id.edit_userName_layout).setOnClickListener(this);

		view.findViewById(R.id.phone_layout).setOnClickListener(this);
		view.findViewById(R.id.intro_layout).setOnClickListener(this);
		send = (Button) view.findViewById(R.id.send);
		send.setOnClickListener(this);
		introMsg = (TextView) view.findViewById(R.id.message);
		introMsg.setOnClickListener(this);
		imageSwitcher1 = (ImageView) view.findViewById(R.id.imageSwitcher1);
		imageSwitcher2 = (ImageView) view.findViewById(R.id.imageSwitcher2);
		imageSwitcher3 = (ImageView) view.findViewById(R.id.imageSwitcher3);
		imageSwitcher1.setOnClickListener(this);
		imageSwitcher2.setOnClickListener(this);
		imageSwitcher3.setOnClickListener(this);
		// All three thumbnails start hidden; a click on any of them opens UserPhotosListActivity.
		imageSwitcher1.setVisibility(View.GONE);
		imageSwitcher2.setVisibility(View.GONE);
		imageSwitcher3.setVisibility(View.GONE);
	}

	public void getUserInfo() {
		// The request sends the user id with cache set to "0". The response's info object must
		// carry username, mobile, intro and cover, or getString throws part way through.
		http.send(get, getUrl("api/user/info", UrlHelpers.generateStringArrs("id", "cache"),
				UrlHelpers.generateStringArrs(Config.userData.getId(), "0")),
				new ApplicationCallBack(activityCallBackState,
						getFragmentManager(), R.layout.progress_small_view) {

					@Override
					public void onPSuccess(JSONObject t) throws JSONException {
						Logger.e("获得用户的详情======》》》》", t.getString("info"));
						JSONObject json = t.getJSONObject("info");
						user_nickname.setText(json.getString("username"));
						user_info_phone_text
								.setText(json.getString("mobile"));
						introMsg.setText(json.getString("intro"));
						// The cover is written back to the shared Config.userData, so later reads
						// elsewhere see the fetched value.
						Config.userData.setCover(json.getString("cover"));
						GardatraUserApplication.imageLoader.displayImage(Config.userData.getCover(),
								headImg_rl_wrap, GardatraUserApplication.options);
					}

					@Override
					public void onPFailure(JSONObject t) throws JSONException {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back only toggles the sliding menu when the host is MenuActivity; any other host
			// ignores the click.
			if (getActivity() instanceof MenuActivity) {
				MenuActivity mainActivity = (MenuActivity) getActivity();
				mainActivity.sm.toggle(true);
			}
			break;
		case R.id.send://提交信息;
			updataMessage();
			break;
		case R.id.intro_layout:
			// The request field, not requestCode, tells onActivityResult which text to update. The
			// editor gets the title, current text, a hint and 500, where the nickname editor gets
			// 30.
			request = 102;
			startActivityIntent(102, EDIT_INTRO_TITLE, introMsg.getText()
					.toString(), "请输入个人资料", 500);
			break;
		case R.id.headImg_rl_wrap:// 头像
			// Setting request to 0 sends every following result to the new dialog. The avatar
			// passes true to DoTakePhoto, while button1 and update_phone pass false.
			request = 0;
			dialog = new DoTakePhoto(this, getActivity(),
					getActivity().getWindowManager(), true, getActivity());
			dialog.init();
			break;
		case R.id.button1:
		case R.id.update_phone:
			request = 0;
			dialog = new DoTakePhoto(this, getActivity(),
					getActivity().getWindowManager(), false, getActivity());
			dialog.init();
			break;
		case R.id.edit_userName_layout:
			request = 100;
			startActivityIntent(100, EDIT_NICKNAME_TITLE, user_nickname
					.getText().toString(), "请输入昵称", 30);
			break;
		case R.id.imageSwitcher1:
		case R.id.imageSwitcher2:
		case R.id.imageSwitcher3:
			intent.setClass(getActivity(), UserPhotosListActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Stays 0 until a click sets it. Any value other than 100 or 102 sends results to dialog.
	 */
	private int request;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With request 100, the send button appears whenever isEdit is set, even if data is null.
		// The returned extra "data" then replaces the nickname. With request 102, both steps need
		// non-null data.
		if (100 == request) {
			if (Config.isEdit) {
				send.setVisibility(View.VISIBLE);
			}
			if (data != null && !data.equals("")) {
				String message = data.getExtras().getString("data");
				user_nickname.setText(message);
			}
		} else if (102 == request) {
			if (data != null && !data.equals("")) {
				if (Config.isEdit) {
					send.setVisibility(View.VISIBLE);
				}
				String message = data.getExtras().getString("data");
				introMsg.setText(message);
			}
		} else {
			// Every other request value goes to the photo dialog. Only DoTakePhoto asks through the
			// activity, whose results alone MenuActivity hands on, so an avatar click has set dialog.
			if (!send.isShown()) {
				send.setVisibility(View.VISIBLE);
			}
			dialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the shared dialog stops later results from reaching a dialog whose page has
		// been destroyed.
		dialog = null;
	}

	@Override
	public void change() {

	}

	@Override
	public void getPhoto(File file) {
		// DoTakePhoto calls this with the picked file, and the upload starts at once.
		uploadPhoto(file);
	}

	public void uploadPhoto(File file) {
		// The multipart body carries the file, the folder "imghead", type "1" and the user id.
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);
		params.addBodyParameter("dir", "imghead");
		params.addBodyParameter("type", "1");
		params.addBodyParameter("id", Config.userData.getId());
		http.send(post, UrlHelpers.generateDefaultHostUrl("api/image/upload"), params,
				new ApplicationCallBack(activityCallBackState,
						getFragmentManager(), R.layout.progress_big_view) {

					@Override
					public void onPSuccess(JSONObject t) throws JSONException {
						// The uploaded image URL in info.img_1 becomes the new cover. It is shown
						// both here and in MenuActivity's static user_image, and Config.isHardEdit
						// is reset to 0.
						Config.userData.setCover(t.getJSONObject("info")
								.getString("img_1"));
						GardatraUserApplication.imageLoader.displayImage(Config.userData.getCover(),
								headImg_rl_wrap, GardatraUserApplication.options);
						Config.isHardEdit = 0;
						GardatraUserApplication.imageLoader.displayImage(Config.userData.getCover(),
								MenuActivity.user_image, GardatraUserApplication.options);
						Logger.e("上传图片返回值=====》》》", t.getString("info"));
					}

					@Override
					public void onPFailure(JSONObject t) throws JSONException {
						ToastHelper.show(getActivity(), t.getString("info"));
					}
				});
	}

	@Override
	public void sure(String data, TextView v) {

	}

	/** 发送 更新用户信息 **/
	public void updataMessage() {
		// The token is computed from the same four values in this order: id, intro, username and
		// appkey. Any change to the sent fields therefore needs the same change in the token
		// arguments.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", Config.userData.getId());
		params.addBodyParameter("intro", introMsg.getText().toString());
		params.addBodyParameter("username", user_nickname.getText().toString());
		params.addBodyParameter("appkey", "wnmb");
		params.addBodyParameter("token", UrlHelpers.generateDefaultAppToken(UrlHelpers.generateStringArrs(Config.userData.getId(),introMsg.getText().toString(),user_nickname.getText().toString(),"wnmb")));
		http.send(post, UrlHelpers.generateDefaultHostUrl("api/user/edit"), params,
				new ApplicationCallBack(activityCallBackState,
						getFragmentManager(), R.layout.progress_big_view) {

					@Override
					public void onPSuccess(JSONObject t) throws JSONException {
						// The value is discarded, but a missing info key makes getString throw
						// before the local copies are updated.
						t.getString("info");
						ToastHelper.show(getActivity(),
								"保存成功");
						// Only after the server accepts are the texts copied to Config.userData
						// and MenuActivity's name label. Clearing isEdit and hiding send means the
						// button returns only after another edit or photo result.
						Config.userData.setIntro(introMsg.getText()
								.toString());
						Config.userData.setUsername(user_nickname.getText()
								.toString());
						MenuActivity.userName.setText(user_nickname.getText().toString());
						Config.isEdit = false;
						send.setVisibility(View.GONE);
					}

					@Override
					public void onPFailure(JSONObject t) throws JSONException {
						ToastHelper
								.show(getActivity(), t.getString("info"));
					}
				});
	}

}

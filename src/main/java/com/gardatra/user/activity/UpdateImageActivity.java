/*
 * Shows a picked image file, passed as the Serializable "file" extra, decoded at 300 by 300 as a
 * preview. Under the caption box it keeps a live "length/30" counter. The confirm button posts the
 * file to api/image/upload with the current user's id. The "info" field of a successful response
 * is only logged.
 */
package com.gardatra.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.ImageTools;
import com.gardatra.user.util.Logger;
import com.gardatra.user.util.UrlHelpers;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateImageActivity extends BaseFragmentActivity implements View.OnClickListener  {

	private ImageView imageviewphoto;
	private EditText photoMessage;
	private TextView textnum;
	private Intent intent;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_iamge);
		intent = getIntent();
		
		file = (File) intent.getSerializableExtra("file");
		findViewById();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sure:
			uploadPhoto(file);
			break;

		}
	}

	public void findViewById() {
		imageviewphoto = (ImageView) findViewById(R.id.imageView1);
		photoMessage = (EditText) findViewById(R.id.photoMessageEdit);
		// The file is decoded for display with 300 by 300 as the size arguments.
		Bitmap bitmap = ImageTools.getBitmapFromFile(file, 300, 300);
		imageviewphoto.setBackgroundDrawable(ImageTools.bitmapToDrawable(bitmap));
		findViewById(R.id.sure).setOnClickListener(this);
		textnum = (TextView) findViewById(R.id.textView1);
		photoMessage.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = 30 - s.length();
				// Shows the current length against 30. For example, 12 typed characters show
				// "12/30".
				textnum.setText(s.length() + "/" + 30);

			}

		});

	}

	 public void uploadPhoto(File file) {
	        RequestParams params = new RequestParams();
	        // Adding a File as a body parameter makes the POST a multipart upload. The "dir" value
	        // is "license" and "type" is "1".
	        params.addBodyParameter("file", file);
	        params.addBodyParameter("dir", "license");
	        params.addBodyParameter("type", "1");
	        params.addBodyParameter("id", Config.userData.getId());
	        // A large progress layout is handed to the callback while the upload runs.
	        http.send(post, UrlHelpers.generateDefaultHostUrl("api/image/upload"), params, new ApplicationCallBack(activityCallBackState, getSupportFragmentManager(),R.layout.progress_big_view) {

	            @Override
	            public void onPSuccess(JSONObject t) throws JSONException {
	                // Success only logs the returned info, and nothing on screen changes.
	                Logger.e("上传图片返回值=====》》》", t.getString("info"));
	            }

	            @Override
	            public void onPFailure(JSONObject t) throws JSONException {
	            }
	        });
	    }
	 
	 
}

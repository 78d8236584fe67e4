/*
 * Shows the my-photos layout with only a back button, which finishes the activity; no data is
 * loaded.
 */
package com.gardatra.user.activity;

import android.os.Bundle;
import android.view.View;

/**
 * 我的照片: 项目中没有照片的数据, 只有标题栏和返回
 */
public class UserPhotosListActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_photo_layout);
		findViewById();
	}

	public void findViewById() {
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}

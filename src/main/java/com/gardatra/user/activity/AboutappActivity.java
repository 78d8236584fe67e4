/*
 * Shows the about screen: the version from Config.version in the veson view, and a back button
 * that closes the screen.
 */
package com.gardatra.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardatra.user.util.Config;

/**
 * 关于页面: 应用名称和当前版本
 */
public class AboutappActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView veson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_app_layout);
		findViewById();
	}

	public void findViewById() {
		findViewById(R.id.back).setOnClickListener(this);
		veson = (TextView) findViewById(R.id.veson);
		// The label is built once, at creation, so a changed Config.version shows only when the
		// screen is opened again.
		veson.setText("版本号：" + Config.version);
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

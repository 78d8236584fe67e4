/*
 * Shows one of two fixed web pages in a WebView with JavaScript enabled, picked by the "title"
 * string extra of the launching intent: "1" loads the help page under an FAQ heading, and any
 * other value loads the yinsi page under a privacy-statement heading. The back button closes the
 * screen.
 */
package com.gardatra.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class AboutHelpActivity extends BaseFragmentActivity implements View.OnClickListener {
	private WebView webView;
	private Intent intent;
	private static final String help="http://help.example/index.php/Mobile/Help/help_c";
	private static final String yinsi="http://test.example/index.php/Mobile/Help/privacy";
	private String titleStr;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_help_layout);
		// findViewByID must run before the branch below, because it assigns the webView and title
		// fields that both branches use.
		findViewByID();
		intent=getIntent();
		titleStr=intent.getStringExtra("title");
		if(titleStr.equals("1")){
			title.setText("常见问题");
			webView.loadUrl(help);
		}else{
			title.setText(" 隐私声明");
			webView.loadUrl(yinsi);
		}
	}
	public void findViewByID() {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		findViewById(R.id.back).setOnClickListener(this);
		title=(TextView) findViewById(R.id.title_txt);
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

/*
 * Feedback form that posts the user's text to "api/feedback/add". A TextWatcher keeps a character
 * counter up to date and caps the input at 500 characters. The send button sends the request only
 * when the text is non-empty. On success it clears the field, shows the server's "info" message
 * and closes the screen.
 */
package com.gardatra.user.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.Logger;
import com.gardatra.user.util.ToastHelper;
import com.gardatra.user.util.UrlHelpers;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBookFreagmentActivity extends BaseFragmentActivity implements View.OnClickListener, TextWatcher {
	private ImageButton back;
	private EditText feedBook;// 内容
	private String feedBookStr;// 提交内容
	/**
	 * Set in onTextChanged, which runs before afterTextChanged reads it for the length check.
	 */
	private CharSequence temp;// 记录变化中的字符
	private int selectionStart;// 变化中光标的起始位置
	private int selectionEnd;// 变化中光标的结束位置
	private TextView send, textnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		findViewById();
	}

	public void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(this);
		feedBook = (EditText) findViewById(R.id.feedbookEdit);
		textnum = (TextView) findViewById(R.id.textView1);// 计数器
		feedBook.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send:
			feedBookStr = feedBook.getText().toString();
			if(feedBookStr.equals("")||feedBookStr==null){
				ToastHelper.show(getApplicationContext(), "请输入您的宝贵意见");
			}else{
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", Config.userData.getId());// 用户id
			params.addBodyParameter("platform", "android");// 安卓
			params.addBodyParameter("version", "1.1.0");// 版本号
			params.addBodyParameter("content", feedBookStr);// 内容
			params.addBodyParameter("appkey", "YOUR_APP_KEY");
			// The token covers uid, version, content and appkey in this order, so changing any of
			// those body values means changing this input too.
			params.addBodyParameter("token",UrlHelpers.generateDefaultAppToken(UrlHelpers.generateStringArrs(Config.userData.getId(),"1.1.0",feedBookStr,"YOUR_APP_KEY")));
			this.http.send(this.post,
					gentenarrUrl("api/feedback/add"), params,
					new ApplicationCallBack(activityCallBackState, getSupportFragmentManager(),
							R.layout.progress_small_view) {
						@Override
						public void onPSuccess(JSONObject t) throws JSONException {
							Logger.e("意见反馈=======》》》》》》", t.getString("info"));//输出
							feedBook.setText("");//设置为空
							ToastHelper.show(getApplicationContext(), t.getString("info"));//提示内容
							// Leaves the screen only after the server confirms. On failure the
							// text is kept so the user can retry.
							finish();//销毁activity
						}
						@Override
						public void onPFailure(JSONObject t) throws JSONException {
							ToastHelper.show(getApplicationContext(), t.getString("info"));
						}
					});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {// 改变之后
		// The counter is updated before any trimming, so after a cut it can briefly show 501.
		textnum.setText(s.length() + "/500");// 更换字数数量
		selectionStart = feedBook.getSelectionStart();// 获取变化之后的坐标
		selectionEnd = feedBook.getSelectionEnd();
		if (temp.length() > 500) {// 判断字数
			// Removes the character just before the cursor. For example, typing a 501st character
			// at the end leaves the cursor at 501, so the range [500,501) is deleted and 500
			// remain.
			s.delete(selectionStart - 1, selectionEnd);// 删除超过的字数
			int tempSelection = selectionStart;
			// Setting the text resets the cursor, so the saved position is put back afterwards.
			feedBook.setText(s);// 设置字数
			feedBook.setSelection(tempSelection);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {// 改变之前
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {//改变中
		temp = s;// 临时值,记录当前文字
	}
}

/*
 * Offers a single text box with a live character counter and hands the entered text back to the
 * activity that started it. The intent supplies the title, an optional starting text, a hint and
 * the maximum length, which is 30 if absent. On send, non-empty text is returned with RESULT_OK
 * under "data" together with the same title.
 */
package com.gardatra.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardatra.user.util.Config;
import com.gardatra.user.util.ToastHelper;

public class InputActivity extends BaseFragmentActivity implements View.OnClickListener, TextWatcher {

	private ImageButton back;
	private TextView send;
	private EditText feedBook;
	private String message;
	private String hiht;
	private TextView title;
	private int num;
	private TextView textnum;
	private int selectionStart;
	private int selectionEnd;
	private CharSequence temp;
	private String titleStr;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_layout);
		Intent intentData = getIntent();
		titleStr = intentData.getStringExtra("title");
		message = intentData.getStringExtra("message");
		hiht = intentData.getStringExtra("hiht");
		num = intentData.getIntExtra("num", 30);
		findviewByid();
	}

	public void findviewByid () {
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(this);
		textnum = (TextView) findViewById(R.id.textView1);
		feedBook = (EditText) findViewById(R.id.feedbookEdit);
		// Prefilled text sets the counter from its length, e.g. a 12-character message with num 30
		// shows 12/30. Otherwise the hint is shown and the count starts at zero.
		if (message != null && !message.equals("")) {
			feedBook.setText(message);
			textnum.setText(message.length() + "/" + num);
		} else {
			feedBook.setHint(hiht);
			textnum.setText("0/" + num);
		}
		// Places the cursor after any prefilled text. The watcher is added afterwards, so this
		// setup does not run the length check.
		feedBook.setSelection(feedBook.getText().length());
		feedBook.addTextChangedListener(this);
		title = (TextView) findViewById(R.id.title_txt);
		title.setText(titleStr);

	}

	@Override
	public void onClick (View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.send:
				// The flag is set before the emptiness check, so it is true even when nothing is
				// sent back.
				Config.isEdit = true;
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				String message = feedBook.getText().toString();
				if (message != null && !message.equals("")) {
					Intent intent = new Intent();
					intent.putExtra("title", titleStr);
					intent.putExtra("data", message);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastHelper.show(getApplicationContext(), "输入内容为空");
				}
				break;
		}
	}

	@Override
	public void beforeTextChanged (CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged (CharSequence s, int start, int before, int count) {
		temp = s;
	}

	@Override
	public void afterTextChanged (Editable s) {
		textnum.setText(s.length() + "/" + num);
		selectionStart = feedBook.getSelectionStart();
		selectionEnd = feedBook.getSelectionEnd();
		// trims input beyond the allowed length
		if (temp.length() > num) {
			// Removes the character just before the cursor, which is the one just typed. With num
			// 30 and a 31st character typed at the end, start and end are 31, so the range 30 to
			// 31 is deleted and 30 characters remain. Setting the text again runs this watcher
			// once more on the shorter text.
			s.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart;
			feedBook.setText(s);
			feedBook.setSelection(tempSelection);
		}

	}
}

/*
 * Shows a bottom dialog holding one wheel filled with the given strings; confirming passes the
 * selected item's index, as a string, with the target TextView to OnePickViewInterface.sure. The
 * cancel button and a touch outside only close the dialog. Each init call builds a new dialog.
 */
package com.gardatra.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatra.user.activity.R;
import com.gardatra.user.interfaces.OnePickViewInterface;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class OnePickView {
	
	private String[] data;
	private TextView textView;
	private WindowManager windowManager;
	private OnePickViewInterface pickInerface;
	private Context context;
	
	public OnePickView(WindowManager windowManager,OnePickViewInterface pickInerface,Context context,TextView textView,String[] data){
		this.textView=textView;
		this.data=data;
		this.pickInerface=pickInerface;
		this.context=context;
		this.windowManager=windowManager;
	}
	public void init(){
		View view = View.inflate(context, R.layout.pickview, null);
		LinearLayout wheel_layout= (LinearLayout) view.findViewById(R.id.layout);
		final WheelView wheel = (WheelView) wheel_layout.findViewById(R.id.chooseView);
		// Wheel items follow the array order, so the reported index is a position in data.
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, data));
		final Dialog pick_dialog = new Dialog(context,R.style.FullHeightDialog);	
		// 按钮点击事件
		View.OnClickListener pick_listener = new View.OnClickListener() {
			public void onClick(View v) {
				// Every button closes the dialog first; only confirm then calls back.
				pick_dialog.dismiss();
				switch (v.getId()) {
					case R.id.btn_datetime_sure:
						// 确定按钮，回传选中项的索引
						int index=wheel.getCurrentItem();
						// The callback gets the index rather than the text, and the TextView is
						// passed through unchanged so the caller can fill it.
						pickInerface.sure(String.valueOf(index), textView);
						break;
					default:
						break;
				}
			}
		};
		
		final Button sure_button = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button cancel_button = (Button) view.findViewById(R.id.btn_datetime_cancel);
		sure_button.setOnClickListener(pick_listener);
		cancel_button.setOnClickListener(pick_listener);
		pick_dialog.setContentView(view);
		pick_dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = pick_dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		Display d = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams p = pick_dialog.getWindow().getAttributes();
		p.width = d.getWidth();
		dialogWindow.setAttributes(p);
		pick_dialog.show();
	}
}

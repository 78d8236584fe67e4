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

/**
 * Bottom dialog with a single wheel over data; on confirm it passes the selected index, not the
 * string, as text.
 */
public class OnePickView {
	
	private String[] data;
	private TextView vTx;
	private WindowManager m;
	private OnePickViewInterface pickInerface;
	private Context context;
	
	public OnePickView(WindowManager m,OnePickViewInterface pickInerface,Context context,TextView v,String[] d){
		vTx=v;
		this.data=d;
		this.pickInerface=pickInerface;
		this.context=context;
		this.m=m;
	}
	public void init(){
		View view = View.inflate(context, R.layout.pickview, null);
		LinearLayout wv_agell= (LinearLayout) view.findViewById(R.id.layout);
		final WheelView age0 = (WheelView) wv_agell.findViewById(R.id.chooseView);
		// The wheel shows data in order, so the index it reports is an index into data.
		age0.setViewAdapter(new ArrayWheelAdapter<String>(context, data));
		final Dialog ages_selector_dialog = new Dialog(context,R.style.FullHeightDialog);	
		// 按钮点击事件
		View.OnClickListener ages_selector_listener = new View.OnClickListener() {
			public void onClick(View v) {
				// Any button dismisses first; only confirm calls back.
				ages_selector_dialog.dismiss();
				switch (v.getId()) {
					case R.id.btn_datetime_sure:
						// 确定按钮，回传选中项的索引
						int i=age0.getCurrentItem();
						// The index is sent as a string, for example the third item gives "2".
						pickInerface.sure(String.valueOf(i), vTx);
						break;
					default:
						break;
				}
			}
		};
		
		final Button ages_selector_position = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button ages_selector_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		ages_selector_position.setOnClickListener(ages_selector_listener);
		ages_selector_cancel.setOnClickListener(ages_selector_listener);
		ages_selector_dialog.setContentView(view);
		ages_selector_dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = ages_selector_dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = ages_selector_dialog.getWindow().getAttributes();
		// The dialog is made as wide as the screen.
		p.width = (int) (d.getWidth() * 1);
		dialogWindow.setAttributes(p);
		ages_selector_dialog.show();
	}
}

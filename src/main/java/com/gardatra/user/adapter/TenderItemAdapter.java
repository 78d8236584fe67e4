/*
 * Binds each TenderItem to a been_released_item row showing its order number, formatted start
 * time, a status label and its address. Row views are reused through a ViewHolder stored in the
 * view's tag.
 */
package com.gardatra.user.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatra.user.activity.R;
import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.domain.TenderItem;
import com.gardatra.user.util.DateHelpers;

import java.util.ArrayList;

public class TenderItemAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TenderItem> messageList;
	
	private MyActivityCallBackState activityCallBackState;
	private FragmentManager fm;
	public TenderItemAdapter(Context context,ArrayList<TenderItem> messageList,FragmentManager fm,MyActivityCallBackState activityCallBackState){
		this.context = context;
		this.messageList = messageList;
		this.activityCallBackState = activityCallBackState;
		this.fm = fm;
	}
	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the TenderItem, so getItem(3) yields 3.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and caches its four text views; a recycled row reuses
		// the tag.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.been_released_item, null);
			holder = new ViewHolder();
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.where = (TextView) convertView.findViewById(R.id.where);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.num.setText("订单号：" + messageList.get(position).getOrder_num());
		// DateHelpers formats the start time; the raw value goes in unchanged.
		holder.time.setText(DateHelpers.getShortLongTime(messageList.get(position).getStart_time()));
		
		// Each status from 0 to 6 sets its own label. A status outside that range sets no text, so
		// a recycled row keeps the label it showed before.
		int status = messageList.get(position).getStatus();
		if (status == 0) {
			holder.type.setText("待确定");
		}
		if (status == 1) {
			holder.type.setText("已确认");
		}
		if (status == 2) {
			holder.type.setText("待分配");
		}
		if (status == 3) {
			holder.type.setText("已分配");
		}
		if (status == 4) {
			holder.type.setText("已完成");
		}
		if (status == 5) {
			holder.type.setText("已删除");
		}
		if (status == 6) {
			holder.type.setText("确认失败");
		}
		//地址为空时会显示此提示
		if (TextUtils.isEmpty(messageList.get(position).getAddr())) {
			holder.where.setText("此订单没有选择地址");
		} else {
			holder.where.setText(messageList.get(position).getAddr());
		}
		
		
		return convertView;
	}
	class ViewHolder {
		TextView type;//状态
		TextView where;//地址
		TextView time;
		TextView num;
	}

}

/*
 * Fills the message list: each row shows the title, the content, a time formatted by
 * DateHelpers.getShortLongTime, and a read mark coloured by status. notifyData lets the message
 * screen mark chosen rows as read in the backing list. Rows show the change the next time getView
 * runs for them.
 */
package com.gardatra.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardatra.user.activity.R;
import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.domain.MessageList;
import com.gardatra.user.util.DateHelpers;

import java.util.ArrayList;

/**
 * Lists the user's messages showing title, content, time and whether each is read.
 */
public class MessageListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MessageList> messageList;
	
	private MyActivityCallBackState activityCallBackState;
	private FragmentManager fm;
	public MessageListAdapter(Context context,ArrayList<MessageList> messageList,FragmentManager fm,MyActivityCallBackState activityCallBackState){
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.message_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.message_title);
			holder.message = (TextView) convertView.findViewById(R.id.message_message);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			holder.type = (TextView) convertView.findViewById(R.id.message_type);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		MessageList item = messageList.get(position);
		holder.title.setText(item.getTitle());
		holder.message.setText(item.getContent());
		holder.time.setText(DateHelpers.getShortLongTime(item.getAdd_time()));
		// 状态"0"为未读
		if ("0".equals(item.getStatus())) {
			holder.type.setText("未读");
			holder.type.setTextColor(Color.parseColor("#E53935"));
		} else {
			holder.type.setText("已读");
			holder.type.setTextColor(Color.parseColor("#999999"));
		}
		return convertView;
	}

	/**
	 * Marks the given rows as read. Each item's id is a row position in this list, as the message
	 * screen fills them after the server accepted the change.
	 */
	public void notifyData(ArrayList<MessageList> noNew) {
		for (int i = 0; i < noNew.size(); i++) {
			// An id that is not a decimal integer throws NumberFormatException; an id of "3" in a
			// list of five sets row 3 to "1".
			int position = Integer.parseInt(noNew.get(i).getId());
			// Ids at or beyond the list size are skipped rather than failing.
			if (position < messageList.size()) {
				// Only the stored status changes; nothing here redraws the list.
				messageList.get(position).setStatus("1");
			}
		}
	}
	class ViewHolder {
		TextView title;
		TextView message;//内容
		TextView time;
		TextView type;//已读/未读
	}

}

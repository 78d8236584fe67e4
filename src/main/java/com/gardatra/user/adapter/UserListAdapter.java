/*
 * Fills the company list with right_user_list_item rows showing the name, the address, a logo from
 * the shared image loader, and the distance from the located position in Config to the company.
 * CollectCompanyListAdapter reuses it unchanged for favourite companies. getItem returns the
 * CompanyUserInfo itself.
 */
package com.gardatra.user.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatra.user.activity.R;
import com.gardatra.user.activity.GardatraUserApplication;
import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.domain.CompanyUserInfo;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.DistanceHelpers;

import java.util.ArrayList;

/**
 * Lists decoration companies showing logo, name, address and the distance from the located
 * position.
 */
public class UserListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CompanyUserInfo> messageList;
	
	private MyActivityCallBackState activityCallBackState;
	private FragmentManager fm;
	public UserListAdapter(Context context,ArrayList<CompanyUserInfo> messageList,FragmentManager fm,MyActivityCallBackState activityCallBackState){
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
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.right_user_list_item, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.list_headImg_rl_wrap);
			holder.name = (TextView) convertView.findViewById(R.id.list_nickname);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.distance = (TextView) convertView.findViewById(R.id.list_ds);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		CompanyUserInfo item = messageList.get(position);
		holder.name.setText(item.getName());
		// Set on every bind; the designer adapter, which uses the same row layout, hides this view
		// instead.
		holder.address.setText(item.getAddress());
		// An empty text when either point is unknown (0).
		holder.distance.setText(DistanceHelpers.calDoublePointDistance(Config.longi, Config.lat, item.getLng(), item.getLat()));
		// Through the shared options, the logo falls back to Config.defaultMainimg while loading,
		// for an empty address and on failure.
		GardatraUserApplication.imageLoader.displayImage(item.getLogo(), holder.logo, GardatraUserApplication.options);
		return convertView;
	}
	class ViewHolder {
		ImageView logo;//公司logo
		TextView name;
		TextView address;//地址
		TextView distance;//距离
	}

}

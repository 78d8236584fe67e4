/*
 * Fills a list of favourite case pictures, each loaded from the case's top address through the
 * shared image loader. A tap starts ImagePagerActivity with the whole list and the tapped
 * position, so the pager can swipe across every favourite.
 */
package com.gardatra.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardatra.user.activity.GardatraUserApplication;
import com.gardatra.user.activity.ImagePagerActivity;
import com.gardatra.user.activity.R;
import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.domain.cases;

import java.util.ArrayList;

/**
 * Lists the case pictures saved as favourites; tapping one opens the pager on that picture.
 */
public class CollectPhotosListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<cases> messageList;
	
	private MyActivityCallBackState activityCallBackState;
	private FragmentManager fm;
	
	public CollectPhotosListAdapter(Context context,ArrayList<cases> messageList,FragmentManager fm,MyActivityCallBackState activityCallBackState){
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
	public View getView(final int position,View convertView,ViewGroup parent) {
		ViewHolder holder;
		// The collect button and loading view are hidden only at inflation; recycled rows already
		// carry that state.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.imageview_item, null);
			holder = new ViewHolder();
			holder.imageview_info = (ImageView)convertView.findViewById(R.id.imageView_info);
			// 收藏列表里不显示收藏按钮和加载进度
			convertView.findViewById(R.id.scBtn).setVisibility(View.GONE);
			convertView.findViewById(R.id.loading).setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		GardatraUserApplication.imageLoader.displayImage(messageList.get(position).getTop(), holder.imageview_info, GardatraUserApplication.options);
		// Set on every bind because a recycled row now stands for a different position, which the
		// listener captures.
		holder.imageview_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The flag lets the screen start even when the given context is not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, ImagePagerActivity.class);
				// The keys match ImagePagerActivity.EXTRA_IMAGE_URLS and EXTRA_IMAGE_INDEX; the
				// list travels as a Serializable extra, so every case in it must serialize.
				intent.putExtra("image_urls", messageList);
				intent.putExtra("image_index", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder {
		ImageView imageview_info;
	}
}

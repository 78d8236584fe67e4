/*
 * Shows the top picture of each case in a company's or designer's grid through the shared image
 * loader. Every picture opens PhotoListActivity for the same owner, with the type and id given at
 * construction rather than anything from the tapped case.
 */
package com.gardatra.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardatra.user.activity.GardatraUserApplication;
import com.gardatra.user.activity.PhotoListActivity;
import com.gardatra.user.activity.R;
import com.gardatra.user.domain.cases;

import java.util.ArrayList;

/**
 * The case pictures on a company (type 1) or designer (type 2) page; tapping one opens the photo
 * list of that company or designer.
 */
public class InfoImageViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<cases> casesList;
	/** 公司或设计师的id */
	private String id;
	/** 1:公司 2:设计师 */
	private int type;

	public InfoImageViewAdapter(Context context, ArrayList<cases> casesList, String id, int type) {
		this.context = context;
		this.casesList = casesList;
		this.id = id;
		this.type = type;
	}
	@Override
	public int getCount() {
		return casesList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.userinfo_imageview_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The shared options show Config.defaultMainimg while loading, for an empty address and on
		// failure.
		GardatraUserApplication.imageLoader.displayImage(casesList.get(position).getTop(), holder.imageView, GardatraUserApplication.options);
		// Set on every bind, though all rows send the same type and id, so the tapped position
		// never reaches the next screen.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The context may be the application's, so the screen starts in a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, PhotoListActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("id", id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder {
		ImageView imageView;//案例图片
	}
}

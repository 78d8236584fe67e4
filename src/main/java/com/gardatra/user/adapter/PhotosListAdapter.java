/*
 * Shows a list of cases as images, each with a favourite toggle kept in a local xUtils database of
 * DbCompanyClass rows. getView loads the item's top image through Universal Image Loader, showing
 * the progress bar while it loads and a toast if it fails, then sets the favourite icon from
 * isSaveData. Tapping the icon calls saveData, which flips the stored state and returns the new
 * one. Tapping the image opens ImagePagerActivity on the whole list. Both database methods look
 * rows up by c_id alone.
 */
package com.gardatra.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gardatra.user.activity.ImagePagerActivity;
import com.gardatra.user.activity.R;
import com.gardatra.user.activity.GardatraUserApplication;
import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.domain.DbCompanyClass;
import com.gardatra.user.domain.cases;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotosListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<cases> messageList;
	
	private MyActivityCallBackState activityCallBackState;
	private FragmentManager fm;
	private com.nostra13.universalimageloader.core.ImageLoader imageFertcher;
	/**
	 * The caller supplies this database handle; saveData and isSaveData both query it.
	 */
	DbUtils dbutils;
	Gson gson;
	
	public PhotosListAdapter(DbUtils dbutils,Context context,ArrayList<cases> messageList,FragmentManager fm,MyActivityCallBackState activityCallBackState){
		this.context = context;
		this.messageList = messageList;
		this.activityCallBackState = activityCallBackState;
		this.fm = fm;
		this.dbutils = dbutils;
		imageFertcher = GardatraUserApplication.imageLoader;
		gson = new Gson();
	}
	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the cases item, so getItem(2) is 2.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position,View convertView,ViewGroup parent) {
		ViewHolder holder;
		// Read once and captured as final so the click listeners below act on this row's item.
		final cases item = messageList.get(position);
		// A null convertView means a new row, so the layout is inflated and its child views are
		// cached in a ViewHolder tag; otherwise the cached holder is reused.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.imageview_item, null);
			holder = new ViewHolder();
			holder.imageview_info = (ImageView)convertView.findViewById(R.id.imageView_info);
			holder.sc = (ImageButton)convertView.findViewById(R.id.scBtn);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.loading);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
	    // The anonymous listeners below need a final reference to capture the holder.
	    final ViewHolder rowHolder = holder;
	    // Views are recycled, so the load listener closes over rowHolder of this row; a late
	    // callback may update a row that now shows another item.
	    ImageLoader.getInstance().displayImage(item.getTop(), holder.imageview_info, new SimpleImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				rowHolder.progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				// Chooses the toast text by failure type; a type not listed here leaves message
				// null.
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "下载错误";
					break;
				case DECODING_ERROR:
					message = "图片无法显示";
					break;
				case NETWORK_DENIED:
					message = "网络有问题，无法下载";
					break;
				case OUT_OF_MEMORY:
					message = "图片太大无法显示";
					break;
				case UNKNOWN:
					message = "未知的错误";
					break;
				}
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				rowHolder.progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				rowHolder.progressBar.setVisibility(View.GONE);
			}
		});
		// Queries the database on every bind, so a recycled row's icon shows this item's stored
		// state and not the previous item's.
		if (isSaveData(item.getId())) {
			holder.sc.setImageResource(R.drawable.sc_true);
		} else {
			holder.sc.setImageResource(R.drawable.sc);
		}
		holder.sc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// saveData returns true only when it has just inserted a row, so false covers both
				// a removal and a database error.
				if (saveData(item.getId(), gson.toJson(item), "3")) {
					rowHolder.sc.setImageResource(R.drawable.sc_true);
					ToastHelper.show(context, "收藏成功");
				} else {
					ToastHelper.show(context, "已取消收藏");
					rowHolder.sc.setImageResource(R.drawable.sc);
				}
			}
		});
		holder.imageview_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// NEW_TASK lets startActivity succeed when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, ImagePagerActivity.class);
				// Passes the whole list and the tapped row's index, so the pager opens on that image.
				intent.putExtra("image_urls", messageList);
				intent.putExtra("image_index", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder {
		ImageButton sc;//收藏
		ImageView imageview_info;
		ProgressBar progressBar;
	}
	/**
	 * Toggles the favourite row for id. If rows with that c_id exist, they are deleted and false
	 * is returned; otherwise one new row is saved and true is returned. For example, the first tap
	 * on id 42 inserts a row (true) and the second deletes it (false). A DbException is printed
	 * and leaves the result false.
	 */
	public boolean saveData(String id, String message, String type) {
		boolean isHas = false;
		DbCompanyClass one = new DbCompanyClass();
		one.setC_id(id);
		one.setCompany_message(message);
		one.setType(type);
		// id and c_id both take the item id, and the lookups match on c_id only, not on uid or
		// type.
		one.setId(id);
		// Config.userData must be set before a tap, because getId is called on it here.
		one.setUid(Config.userData.getId());
		try {
			List<DbCompanyClass> isHasData = dbutils.findAll(Selector.from(DbCompanyClass.class).where("c_id", "=", id));
			if (isHasData != null && isHasData.size() != 0) {
				dbutils.deleteAll(isHasData);
				isHas = false;
			} else {
				dbutils.save(one);
				isHas = true;
			}

		} catch (DbException e) {
			e.printStackTrace();
		}

		return isHas;
	}

	/**
	 * True when at least one row has c_id equal to id; a null result, an empty list or a
	 * DbException gives false.
	 */
	public boolean isSaveData(String id) {
		boolean isHas = false;
		try {
			List<DbCompanyClass> isHasData = dbutils.findAll(Selector.from(DbCompanyClass.class).where("c_id", "=", id));
			if (isHasData != null && isHasData.size() != 0) {
				isHas =  true;
			} else {
				isHas =  false;
			}

		} catch (DbException e) {
			e.printStackTrace();
		}

		return isHas;

	}
}

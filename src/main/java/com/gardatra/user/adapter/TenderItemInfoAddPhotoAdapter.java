/*
 * Shows a tender item's photo URLs as a grid of images with check boxes. When status is 6 and
 * there are fewer than ten photos, an add tile follows the photos. Selection lives in a
 * position-to-Boolean map that initDate resets to all false. The constructor and both add methods
 * call initDate, so adding photos clears every selection. The list is the caller's own object, so
 * the add methods change it in place.
 */
package com.gardatra.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardatra.user.activity.R;
import com.gardatra.user.activity.GardatraUserApplication;
import com.gardatra.user.domain.TenderItemInfoPhotoItem;
import com.gardatra.user.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class TenderItemInfoAddPhotoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mLayoutInflater;
	
	boolean IsDele;
	
	Drawable drawable = null; 
	public ArrayList<TenderItemInfoPhotoItem> list = new ArrayList<TenderItemInfoPhotoItem>();
	private LayoutInflater inflater = null;
	private FragmentManager fm;
	 /**
	  * Each instance keeps its own selection map, made by its constructor.
	  */
	 private HashMap<Integer,Boolean> isSelected; 
	ImageLoader imageFether;
	private int status;
	@SuppressLint("UseSparseArrays") 
	public TenderItemInfoAddPhotoAdapter(int status,Context context ,FragmentManager fm,ArrayList<TenderItemInfoPhotoItem> list) {
		this.context = context;
		this.list = list;
		this.fm = fm;
		isSelected =  new HashMap<Integer,Boolean>();
		drawable = context.getResources().getDrawable(R.drawable.add_img_b);
		imageFether = GardatraUserApplication.imageLoader;
		this.status = status;
		initDate();
	}

	@Override
	public int getCount() {
		// With ten photos no add tile is counted. Below ten, status 6 adds one extra cell, so 3
		// photos give 4 cells and position 3 is the add tile.
		if (list.size() == 10) {
			return list.size();
		}else {
			if (status == 6) {
				return list.size()  + 1;
			}else {
				return list.size();
			}
			
		}
		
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.photos_end_item, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The cell one past the last photo is the add tile; its check box is cleared because the
		// map holds no entry for it.
		if (position == list.size() && list.size()<10) {
			if (status == 6) {
				viewHolder.imageView.setImageResource(R.drawable.add_img_b);
			}else {
				viewHolder.imageView.setVisibility(View.GONE);
			}
			viewHolder.cb.setChecked(false);
		}else {
			// The map entry is unboxed, so every photo position needs one; a map passed to
			// setIsSelected must cover every position.
			viewHolder.cb.setChecked(getIsSelected().get(position));
			Logger.e("图片的url", list.get(position).getPhoto());
			// Resets visibility because a recycled cell may still be GONE.
			viewHolder.imageView.setVisibility(View.VISIBLE);
			imageFether.displayImage(list.get(position).getPhoto(), viewHolder.imageView);
		}
		return convertView;
	}

	public void AddBitmap(TenderItemInfoPhotoItem item) {

		list.add(item);
		Logger.e("图片添加的次数", list.size() +"");
		initDate();
		notifyDataSetInvalidated();
	}
	public void AddBitmapList(ArrayList<TenderItemInfoPhotoItem> items) {

		for (int i = 0; i < items.size(); i++) {
			list.add(items.get(i));
		}
		Logger.e("图片添加的次数", list.size() +"");
		initDate();
		notifyDataSetInvalidated();
	}
	
	public HashMap<Integer,Boolean> getIsSelected() {  
		return isSelected;  
	}  

	public void setIsSelected(HashMap<Integer,Boolean> isSelected) {  
		this.isSelected = isSelected;  
	} 
	// 初始化 设置所有item为未选择  
	private void initDate(){  
		// Writes false for positions 0 to size minus one, replacing any earlier selection.
		for(int i = 0; i < list.size(); i++) {  
			getIsSelected().put(i,false);  
		}  
	}  
	private class ViewHolder {
		public ImageView imageView;
		public CheckBox cb;
		
	}
	
}

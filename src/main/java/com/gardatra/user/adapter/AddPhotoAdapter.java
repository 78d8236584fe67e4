package com.gardatra.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.gardatra.user.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Photo grid of a new decoration request: the chosen pictures, then an "add" cell last. The
 * request screen takes the last cell for "add" only while the grid has fewer than three cells,
 * so at most two pictures are added; with two the add cell stays empty and cannot be tapped.
 */
public class AddPhotoAdapter extends BaseAdapter {
	/** 最多添加的图片数 */
	private static final int MAX_PHOTOS = 2;
	private Context context;
	/**
	 * After the constructor this is the caller's own list, not a copy, so pictures added here show
	 * up in the caller's list too.
	 */
	public ArrayList<Bitmap> list = new ArrayList<Bitmap>();
	/**
	 * Position of a picture to true while the screen is in delete mode; the picture then shows a
	 * ticked box.
	 */
	private HashMap<Integer,Boolean> isSelected;

	@SuppressLint("UseSparseArrays")
	public AddPhotoAdapter(Context context, ArrayList<Bitmap> list) {
		this.context = context;
		this.list = list;
		isSelected = new HashMap<Integer,Boolean>();
	}

	@Override
	public int getCount() {
		// One more than the pictures, for the add cell. With 2 pictures there are 3 cells.
		return list.size() + 1;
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
	public boolean areAllItemsEnabled() {
		// Returning false makes the grid ask isEnabled for each cell.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// The add cell takes no taps once the pictures are full.
		return position < list.size() || list.size() < MAX_PHOTOS;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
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
		if (position == list.size()) {
			// 添加图片
			if (list.size() < MAX_PHOTOS) {
				viewHolder.imageView.setVisibility(View.VISIBLE);
				viewHolder.imageView.setImageResource(R.drawable.add_img_b);
			} else {
				// INVISIBLE, not GONE, so the empty add cell keeps its place in the grid.
				viewHolder.imageView.setVisibility(View.INVISIBLE);
			}
			// Cleared because the recycled view may have been a ticked picture cell before.
			viewHolder.cb.setChecked(false);
			viewHolder.cb.setVisibility(View.GONE);
		} else {
			Boolean selected = getIsSelected().get(position);
			// A position missing from the map counts as not ticked.
			boolean isChecked = selected != null && selected;
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.imageView.setImageBitmap(list.get(position));
			viewHolder.cb.setChecked(isChecked);
			// The box is only shown while ticked. An unticked picture shows no box at all.
			viewHolder.cb.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	public void AddBitmap(Bitmap bitmap) {
		list.add(bitmap);
		notifyDataSetChanged();
	}

	public HashMap<Integer,Boolean> getIsSelected() {
		return isSelected;
	}

	private class ViewHolder {
		public ImageView imageView;
		public CheckBox cb;
	}

}

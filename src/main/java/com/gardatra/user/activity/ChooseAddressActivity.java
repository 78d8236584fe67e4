/*
 * Loads a city list grouped under index keys from the city endpoint and shows it in an expandable
 * list with a side letter bar. When the request succeeds, the response becomes the list field. The
 * adapter and the side bar's letters are both built from its groups in the same order, and every
 * group is expanded as it is drawn. Tapping a city row stores its id and name in Config and the
 * user data, returns them to the caller with RESULT_OK, and closes the activity.
 */
package com.gardatra.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.domain.ChooserAddressBomain;
import com.gardatra.user.domain.ChooserAddressListBomain;
import com.gardatra.user.domain.ChooserAddressListSBomain;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.Logger;
import com.gardatra.user.util.UrlHelpers;
import com.gardatra.user.view.SideBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressActivity extends BaseFragmentActivity implements View.OnClickListener {

	private SideBar sideBar;
	private ExpandableListView listView;
	private MyAdapter adapter;
	private TextView tv_show;
	private LinearLayout layoutIndex;
	private ImageView iv_qr_image;

	/**
	 * Null until the city request succeeds; the child click listener reads from it.
	 */
	ChooserAddressListSBomain list;

	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_address_layout);
		
		findView();
		getCityData();
	}

	public void findView() {
		listView = (ExpandableListView) findViewById(R.id.listView1);
		tv_show = (TextView) findViewById(R.id.tv);
		// The letter overlay stays hidden until the side bar is touched.
		tv_show.setVisibility(View.INVISIBLE);
		

		
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		sideBar = (SideBar) findViewById(R.id.side_bar);
		setOnClickView();
				
	}

	public void setOnClickView() {
		sideBar.setOnLetterTouchListener(new SideBar.OnLetterTouchListener() {

			public void onLetterTouch(String letter, int position) {
				tv_show.setVisibility(View.VISIBLE);
				tv_show.setText(letter);
				// The bar position is shifted by one before it is used as a group index, so
				// position 1 selects the first group.
				listView.setSelectedGroup(position - 1);
			}

			public void onActionUp() {
				// Lifting the finger removes the overlay with GONE, whereas at start it was only
				// INVISIBLE.
				tv_show.setVisibility(View.GONE);
			}
		});

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				
				// Stores the chosen city in Config only; the result returned to the caller is sent
				// by the row click listener set in getChildView.
				Config.CityId = list.getInfo().get(groupPosition).getValue().get(childPosition).getId();
				Config.CityName = list.getInfo().get(groupPosition).getValue().get(childPosition).getName();

				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}

	}

	public void getCityData() {

		http.send(get, UrlHelpers.generateDefaultHostUrl("api/city/citynumber"), new ApplicationCallBack(activityCallBackState, getSupportFragmentManager(), R.layout.progress_small_view) {

			@Override
			public void onPSuccess(JSONObject response) throws JSONException {
				Logger.e("获得城市列表======》》》》", response.getString("info"));
				// The whole response is parsed, not only the info field that is logged above.
				list = gson.fromJson(response.toString(), ChooserAddressListSBomain.class);
				adapter = new MyAdapter(getApplicationContext(), list);
				listView.setAdapter(adapter);

				// Letters are taken from each group's key in group order, so letter i and group i
				// refer to the same entry.
				String[] letters = new String[list.getInfo().size()];

				for (int i = 0; i < list.getInfo().size(); i++) {
					letters[i] = list.getInfo().get(i).getKey();
				}

				sideBar.setShowString(letters);
				// postInvalidate asks the bar to redraw with the new letters.
				sideBar.postInvalidate();

			}

			// A failed request leaves the list without an adapter and the side bar without
			// letters.
			@Override
			public void onPFailure(JSONObject response) throws JSONException {

			}
		});

	}

	class MyAdapter extends BaseExpandableListAdapter {

		private Context context;
		private ChooserAddressListSBomain list;

		public MyAdapter(Context context, ChooserAddressListSBomain list) {

			this.context = context;
			this.list = list;
		}

		public int getGroupCount() {

			return list.getInfo().size();
		}

		public int getChildrenCount(int groupPosition) {

			return list.getInfo().get(groupPosition).getValue().size();
		}

		/**
		 * Group and child objects and ids are not supplied; the views read straight from list
		 * instead.
		 */
		public Object getGroup(int groupPosition) {

			return null;
		}

		public Object getChild(int groupPosition, int childPosition) {

			return null;
		}

		public long getGroupId(int groupPosition) {

			return 0;
		}

		public long getChildId(int groupPosition, int childPosition) {

			return 0;
		}

		public boolean hasStableIds() {

			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Any group drawn while collapsed is expanded at once, so every group stays open and
			// the list reads as one index with headers.
			if (!isExpanded) {
				listView.expandGroup(groupPosition);
			}
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.index, null);
				convertView.setTag(new GroupViewHolder(convertView));
			}

			GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
			holder.tViewGroupName.setText(list.getInfo().get(groupPosition).getKey());

			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item, null);
				convertView.setTag(new ChildViewHolder(convertView));
			}

			final ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
			// The second text view carries the city id, so the click handler can read both values
			// back from the row's views.
			holder.tViewChildName.setText(list.getInfo().get(groupPosition).getValue().get(childPosition).getName());

			holder.tViewChildId.setText(list.getInfo().get(groupPosition).getValue().get(childPosition).getId());

			convertView.setOnClickListener(new View.OnClickListener() {

				// Id and name are read from the row's views at click time, so a recycled row
				// reports the city it was last bound to.
				public void onClick(View v) {
					Config.CityId = holder.tViewChildId.getText().toString();
					Config.CityName = holder.tViewChildName.getText().toString();
					Config.userData.setCity_id(holder.tViewChildId.getText().toString());
					
					Intent data = new Intent();
					data.putExtra("cityId", holder.tViewChildId.getText().toString());
					data.putExtra("cityName", holder.tViewChildName.getText().toString());

					// The caller receives the city in the cityId and cityName extras.
					setResult(Activity.RESULT_OK, data);
					finish();
					
				}
			});

			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return false;
		}

		class GroupViewHolder {

			TextView tViewGroupName;

			public GroupViewHolder(View parent) {

				this.tViewGroupName = (TextView) parent.findViewById(R.id.textView1);
			}
		}

		class ChildViewHolder {

			TextView tViewChildName;
			TextView tViewChildId;

			/**
			 * Views are looked up once per inflated row and kept in the row's tag for reuse.
			 */
			public ChildViewHolder(View parent) {

				this.tViewChildName = (TextView) parent.findViewById(R.id.textView1);
				this.tViewChildId = (TextView) parent.findViewById(R.id.textView_id);
			}
		}
	}

}

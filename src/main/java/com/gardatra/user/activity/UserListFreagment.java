/*
 * Lists companies for the current city in two pull-to-refresh lists, distance and money, showing
 * one at a time. Each list owns its own ArrayList, adapter, AtomicInteger page counter and refresh
 * listener. A pull calls getDatas, which posts api/company/companylist and hands the answer to a
 * fresh UserListCallback that merges it into that list. Choosing a city in
 * WheelViewChooseAddressActivity stores it in Config and reloads whichever list is visible. The
 * map button passes the data of the most recently requested list to the map screen.
 */
package com.gardatra.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.gardatra.user.adapter.UserListAdapter;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.domain.CompanyUserInfo;
import com.gardatra.user.domain.CompanyUserLists;
import com.gardatra.user.util.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class UserListFreagment extends BaseFreagment implements
		View.OnClickListener {
	private PullToRefreshListView user_distance_date_listView;
	private PullToRefreshListView user_money_listView;
	private ImageButton back;
	private ArrayList<CompanyUserInfo> distanceUserArrayList = new ArrayList<>();
	private ArrayList<CompanyUserInfo> moneyUserArrayList = new ArrayList<>();
	private UserListCallback distanceCallback;
	private UserListCallback maoneyCallback;
	private UserListAdapter userDistanceAdapter;
	private UserListAdapter userMoneyAdapter;
	/**
	 * Both counters hold the next page to load. They are set to 2 after each pull-down and raised
	 * by one after each pull-up.
	 */
	private AtomicInteger distancePage = new AtomicInteger(1);
	private AtomicInteger maoneyPage = new AtomicInteger(1);
	private TextView where;
	private TextView null_message_tap1;
	private TextView null_message_tap2;
	private FrameLayout null_data_layout;
	/**
	 * Only the money list sends ordtype and order; both buttons set ordtype back to "asc".
	 */
	private String ordtype = "asc";
	private String order = "cm.case_num";
	/**
	 * Guards against opening the city chooser twice before it returns. onStart and onResume set it
	 * back to true.
	 */
	private boolean isOnclick;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = View.inflate(getActivity(), R.layout.user_list_layout, null);
		findViewById(view);
		initCallback();
		// initCallback runs before setAdapters, so the callbacks it builds hold null adapters.
		// Requests use the callbacks that getDatas builds instead.
		setAdapters();
		user_money_listView.setVisibility(View.GONE);
		// The first load happens here, on the distance list, while the money list stays hidden.
		user_distance_date_listView.onRefreshing(true);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.menu:
			if (getActivity() instanceof MenuActivity) {
				MenuActivity mainActivity = (MenuActivity) getActivity();
				// The distance list is switched to pull-from-start before the menu opens; a later
				// refresh decides again whether pull-up is allowed.
				user_distance_date_listView
						.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mainActivity.sm.showMenu();
			}
			break;
		case R.id.where_title_layout:
			if(isOnclick){
				intent.setClass(getActivity(), WheelViewChooseAddressActivity.class);
				startActivityForResult(intent, 100);
				isOnclick = false;
			}
			break;
		case R.id.distance_btn:
			ordtype = "asc";
			user_money_listView.setVisibility(View.GONE);
			user_distance_date_listView.setVisibility(View.VISIBLE);
			user_distance_date_listView.onRefreshing(true);
			break;
		
		case R.id.money_btn:
			ordtype = "asc";
			user_distance_date_listView.setVisibility(View.GONE);
			user_money_listView.setVisibility(View.VISIBLE);
			user_money_listView.onRefreshing(true);
			break;
		case R.id.map_user_list:
			intent.setClass(getActivity(), MapUserListFragmentActvity.class);
			Bundle mBundle = new Bundle();
			// getDatas reassigns distanceCallback on every request from either list. The map
			// therefore gets the list that last asked. For example, after a money pull it gets the
			// money data.
			mBundle.putSerializable("data",
					distanceCallback.getAllDatas());
			intent.putExtras(mBundle);
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isOnclick = true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		isOnclick = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the chooser's request 100 is handled. Latitude and longitude are parsed only when
		// non-empty, so a missing value keeps the previous coordinate.
		if (data != null && !data.equals("") && requestCode == 100) {
			data.getExtras().getString("province");
			String city = data.getExtras().getString("city");
			data.getExtras().getString("county");
			String id = data.getExtras().getString("id");
			String lat = data.getExtras().getString("lat");
			String lng = data.getExtras().getString("lng");
			if (lat != null && !lat.equals("")) {
				Config.editLat = Double.parseDouble(lat);
			}
			if (lng != null && !lng.equals("")) {
				Config.editLongi = Double.parseDouble(lng);
			}
			// The new city id goes into Config, which getDatas reads as cityid on the next
			// request.
			Config.CityId = id;
			Config.CityName = city;
			where.setText(city);
			// Only the visible list reloads; the hidden one keeps its rows for the old city until
			// it is refreshed.
			if (user_distance_date_listView.isShown()) {
				user_distance_date_listView
						.onRefreshing(true);
			} else {
				user_money_listView.onRefreshing(true);
			}
			if (getActivity() instanceof MenuActivity) {
				((MenuActivity) getActivity()).sjListFreagment = null;
			}
		}
	}

	public void findViewById(View view) {
		back = (ImageButton) view.findViewById(R.id.menu);
		back.setOnClickListener(this);
		where = (TextView) view.findViewById(R.id.where_title);
		where.setText(Config.CityName);
		view.findViewById(R.id.where_title_layout).setOnClickListener(this);
		view.findViewById(R.id.map_user_list).setOnClickListener(this);
		user_distance_date_listView = (PullToRefreshListView) view
				.findViewById(R.id.user_distance_date_list);
		// Both lists start in BOTH mode, allowing pull-down refresh and pull-up load-more.
		// UserListCallback.refresh narrows this once a page comes back short.
		user_distance_date_listView.setMode(PullToRefreshBase.Mode.BOTH);
		user_money_listView = (PullToRefreshListView) view
				.findViewById(R.id.user_money_date_list);
		user_money_listView.setMode(PullToRefreshBase.Mode.BOTH);
		null_data_layout = (FrameLayout) view.findViewById(R.id.null_data_layout);
		null_message_tap1 = (TextView) view.findViewById(R.id.null_message_tap1);
		null_message_tap2 = (TextView) view.findViewById(R.id.null_message_tap2);
		null_message_tap1.setTypeface(tf);
		null_message_tap2.setTypeface(tf);
		null_data_layout.setVisibility(View.GONE);
		view.findViewById(R.id.money_btn).setOnClickListener(this);
		view.findViewById(R.id.distance_btn).setOnClickListener(this);
	}

	/** 调用网络请求 **/
	private void getDatas(ArrayList<CompanyUserInfo> datas,
			PullToRefreshListView listview, UserListAdapter adpter,
			AtomicInteger page, boolean reFresh) {
		// Each request gets its own callback bound to its list, so answers to requests in flight at
		// once each reach the list that asked.
		distanceCallback = new UserListCallback(activityCallBackState, listview, datas, adpter, reFresh, page);
		// A refresh always asks for page 1; a load-more asks for the stored counter. After one
		// refresh the counter is 2, so the first pull-up asks for page 2.
		int pageNum = 1;
		if (reFresh == false) {
			pageNum = page.get();
		}
		RequestParams params = new RequestParams();

		params.addBodyParameter("cityid", Config.CityId);
		// The page size of 10 is the same threshold refresh() uses to decide whether another page
		// may exist.
		params.addBodyParameter("num", "10");
		params.addBodyParameter("page", pageNum + "");
		params.addBodyParameter("rand_rec", "1");
		// The money list is the one ordered by the ordering fields.
		if (listview == user_money_listView) {
			params.addBodyParameter("order", order);
			params.addBodyParameter("ordtype", ordtype);
		}
		http.send(HttpRequest.HttpMethod.POST, gentenarrUrl("api/company/companylist"), params,
				distanceCallback);
	}

	private void initCallback() {
		distanceCallback = new UserListCallback(activityCallBackState,
				user_distance_date_listView, distanceUserArrayList,
				userDistanceAdapter, true, distancePage);
		maoneyCallback = new UserListCallback(activityCallBackState,
				user_money_listView, moneyUserArrayList, userMoneyAdapter, true,
				maoneyPage);
		user_distance_date_listView
				.setOnItemClickListener(new MyOnItemClickListener(
						distanceUserArrayList));
		user_money_listView.setOnItemClickListener(new MyOnItemClickListener(
				moneyUserArrayList));
	}

	private void setAdapters() {
		userDistanceAdapter = new UserListAdapter(getActivity(),
				distanceUserArrayList, getFragmentManager(),
				activityCallBackState);
		user_distance_date_listView.getRefreshableView().setAdapter(
				userDistanceAdapter);
		userMoneyAdapter = new UserListAdapter(getActivity(), moneyUserArrayList,
				getFragmentManager(), activityCallBackState);
		user_money_listView.getRefreshableView().setAdapter(
				userMoneyAdapter);
		user_distance_date_listView
				.setOnRefreshListener(new MyOnRefreshListener2(
						distanceUserArrayList, user_distance_date_listView,
						userDistanceAdapter, distancePage));
		user_money_listView.setOnRefreshListener(new MyOnRefreshListener2(
				moneyUserArrayList, user_money_listView,
				userMoneyAdapter, maoneyPage));
	}

	private class UserListCallback extends ApplicationCallBack {

		/**
		 * On a refresh the new page is first gathered here, so the shared list the adapter draws
		 * from is not emptied until refresh() runs.
		 */
		private ArrayList<CompanyUserInfo> datasRefresh = null;
		private ArrayList<CompanyUserInfo> datas;
		private UserListAdapter adapter;
		private boolean reFresh = false;
		private AtomicInteger page;
		private PullToRefreshListView listview;
		private int size;

		public UserListCallback(MyActivityCallBackState activityCallBackState,
				PullToRefreshListView listview,
				ArrayList<CompanyUserInfo> datas, UserListAdapter adapter,
				boolean reFresh, AtomicInteger page) {
			super(false, activityCallBackState);
			this.datas = datas;
			this.adapter = adapter;
			this.reFresh = reFresh;
			this.page = page;
			this.listview = listview;
			// The list's size at creation is the baseline for counting how many rows this response
			// added.
			size = datas.size();
		}

		@Override
		public void onPSuccess(JSONObject t) {
			try {
				CompanyUserLists list = gson.fromJson(t.getString("info"),
						CompanyUserLists.class);
				ArrayList<CompanyUserInfo> datas;
				if (reFresh) {
					datasRefresh = new ArrayList<>();
					datas = datasRefresh;
				} else {
					datas = this.datas;
				}
				// On a refresh datas is the new empty list, so an empty response alone shows the
				// empty layout. On a load-more the layout appears only if the existing list was
				// also empty.
				if(datas.size() == 0&&list.getList().size() == 0){
					null_data_layout.setVisibility(View.VISIBLE);
				}else{
					null_data_layout.setVisibility(View.GONE);
				}
				datas.addAll(list.getList());
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON error skips the merge and leaves the page counter; only the spinner stops.
				listview.onRefreshComplete(PullToRefreshBase.State.RESET);
				return;
			}

			refresh();
		}

		/**
		 * A refresh empties the shared list in place and refills it. The adapter and item-click
		 * listener hold that same ArrayList, so they see the new rows without a new reference.
		 */
		private void refresh() {
			if (reFresh) {
				size = 0;
				page.set(2);
				datas.clear();
				if (datasRefresh != null){
					datas.addAll(datasRefresh);
				}
			} else {
				page.addAndGet(1);
			}
			listview.onRefreshComplete(PullToRefreshBase.State.RESET);
			adapter.notifyDataSetChanged();
			// Pull-up stays enabled only while the counter is below 50 and this response added at
			// least 10 rows. For example, a refresh returning 10 rows gives 10 - 0 = 10 with page
			// 2, so the mode is BOTH. One returning 7 rows gives pull-from-start only. A load-more
			// from 10 to 20 rows gives 20 - 10 = 10 with page 3, so it stays BOTH.
			if (page.get() < 50 && datas.size() - size >= 10) {
				listview.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listview
						.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}

		@Override
		public void onPFailure(JSONObject t) {
			try {
				// An error_code of "1039" shows the empty layout. If error_code is missing,
				// getString throws before the spinner is reset.
				if (t.getString("error_code").equals("1039")) {
					null_data_layout.setVisibility(View.VISIBLE);
				}
				listview.onRefreshComplete(PullToRefreshBase.State.RESET);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public PullToRefreshListView getListview() {
			return listview;
		}

		public void setListview(PullToRefreshListView listview) {
			this.listview = listview;
		}

		/**
		 * Returns the list itself, not a copy, so the map screen receives the same object the
		 * adapter shows.
		 */
		public ArrayList<CompanyUserInfo> getAllDatas() {
			return datas;
		}

		/**
		 * Replacing the list also moves the row-count baseline used by refresh().
		 */
		public void setAllDatas(ArrayList<CompanyUserInfo> allDatas) {
			this.datas = allDatas;
			this.size = allDatas.size();
		}

		public UserListAdapter getAdapter() {
			return adapter;
		}

		public void setAdapter(UserListAdapter adapter) {
			this.adapter = adapter;
		}

		public boolean isReFresh() {
			return reFresh;
		}

		public void setReFresh(boolean reFresh) {
			this.reFresh = reFresh;
		}

		public AtomicInteger getPage() {
			return page;
		}

		public void setPage(AtomicInteger page) {
			this.page = page;
		}
	}

	/**
	 * listview的刷新监听器
	 * 
	 * @ClassName: MyOnRefreshListener2
	 * 
	 */
	private class MyOnRefreshListener2 implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		/**
		 * Binds one list's array, adapter and page counter, so each pull reloads or extends only
		 * the list that was pulled.
		 */
		private PullToRefreshListView listview;
		private ArrayList<CompanyUserInfo> datas;
		private UserListAdapter adpter;
		private AtomicInteger page;

		public MyOnRefreshListener2(ArrayList<CompanyUserInfo> datas,
				PullToRefreshListView listview, UserListAdapter adpter,
				AtomicInteger page) {
			this.datas = datas;
			this.listview = listview;
			this.adpter = adpter;
			this.page = page;
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			getDatas(datas, listview, adpter, page, true);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			getDatas(datas, listview, adpter, page, false);
		}
	}

	private class MyOnItemClickListener implements
			AdapterView.OnItemClickListener {
		private ArrayList<CompanyUserInfo> datas;

		public MyOnItemClickListener(ArrayList<CompanyUserInfo> datas) {
			this.datas = datas;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(getActivity(), CompanyInfoFreagmentActivity.class);
			// The clicked position is offset by one, so position 1 maps to element 0 of the bound
			// list.
			intent.putExtra("id", datas.get(position - 1).getUid());
			startActivity(intent);
		}
	}
}

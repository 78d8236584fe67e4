/*
 * Lists the designers of the current city, switched between a distance list and a money list by
 * two buttons. Each list owns a backing ArrayList, an adapter and a page counter. A pull on a list
 * goes through MyOnRefreshListener2 into getDatas, which sends a GET to api/designer/designerlist.
 * A UserListCallback then merges the rows, advances the page and decides whether pull-up stays
 * enabled. Picking a city (request 100) stores it in Config and reloads the list that is showing,
 * and tapping a row opens ShiJiInfoFreagmentActivity with that designer's uid.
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
import com.gardatra.user.adapter.DesignerlistListAdapter;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.domain.Designerlist;
import com.gardatra.user.domain.DesignerlistListItem;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.UrlHelpers;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Designer list with two pull-to-refresh lists. Only one is visible at a time, and each request has
 * its own callback.
 */
public class SjListFreagment extends BaseFreagment implements View.OnClickListener {
	/**
	 * Backing lists shared by reference with the adapter, the item-click listener, the refresh
	 * listener and the callbacks. Callbacks change them in place, so the adapter sees each change
	 * after notifyDataSetChanged.
	 */
	private ArrayList<DesignerlistListItem> distanceUserArrayList = new ArrayList<DesignerlistListItem>();
	private ArrayList<DesignerlistListItem> moneyUserArrayList = new ArrayList<DesignerlistListItem>();
	private DesignerlistListAdapter userDistanceAdapter, userMoneyAdapter;
	private PullToRefreshListView user_distance_date_listView,
			user_money_listView;
	private TextView null_message_tap1, null_message_tap2, where;
	private ImageButton back;
	private FrameLayout null_data_layout;
	private UserListCallback distanceCallback, maoneyCallback;
	/**
	 * Next page to ask for on pull-up. Each counter starts at 1, is set to 2 after a refresh, and
	 * grows by one after each load-more.
	 */
	private AtomicInteger distancePage = new AtomicInteger(1);
	private AtomicInteger maoneyPage = new AtomicInteger(1);
	/**
	 * Stops a second tap from opening another city picker. It is cleared when the picker starts
	 * and set again in onStart and onResume.
	 */
	private boolean isOnclick;
	/**
	 * ordtype is "asc" in every path shown here. order is sent only for the money list. rand_rec
	 * starts at "0" and becomes "1" after the first failed load.
	 */
	private String ordtype = "asc", order = "cm.case_num", rand_rec = "0";

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = View.inflate(getActivity(), R.layout.sj_list_layout, null);
		findViewById(view);
		initCallback();
		// Adapters and refresh listeners must exist before the first refresh below, since that
		// refresh goes through the listener set in setAdapters.
		setAdapters();
		user_distance_date_listView.onRefreshing(true);

		user_money_listView.setVisibility(View.GONE);

		return view;

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 返回菜单
		case R.id.menu:
			if (getActivity() instanceof MenuActivity) {

				MenuActivity mainActivity = (MenuActivity) getActivity();
				// Before toggling the host's sm, the distance list is limited to pull-down.
				user_distance_date_listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mainActivity.sm.toggle(true);
			}
			break;

		// 选择地址
		case R.id.where_title_layout:
			// Request code 100 is the one that onActivityResult handles.
			if (isOnclick) {
				intent.setClass(getActivity(),
						WheelViewChooseAddressActivity.class);
				startActivityForResult(intent, 100);

				isOnclick = false;
			}

			break;
		case R.id.distance_btn:
			// Both buttons reset ordtype, show their own list, hide the other, and reload the
			// shown list from page 1.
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

			// Passes the list of the last request, since getDatas makes distanceCallback anew for
			// every request.
			mBundle.putSerializable("data", distanceCallback.getAllDatas());
			intent.putExtras(mBundle);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != data && !data.equals("")) {
			if (requestCode == 100) {
				String sheng = data.getExtras().getString("province");
				String shi = data.getExtras().getString("city");
				String xian = data.getExtras().getString("county");
				String cityid = data.getExtras().getString("id");
				// Only the city id and name are stored. Config.CityId becomes the cityid sent on
				// every later list request.
				Config.CityId = cityid;
				Config.CityName = shi;

				where.setText(shi);
				// The list that is showing is the one reloaded.
				if (user_distance_date_listView.isShown()) {
					user_distance_date_listView.onRefreshing(true);
				} else {
					user_money_listView.onRefreshing(true);
				}
				if (getActivity() instanceof MenuActivity) {
					((MenuActivity) getActivity()).userListFreagment = null;
				}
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
		// Both lists start allowing pull-down and pull-up, and UserListCallback.refresh narrows
		// this later.
		user_distance_date_listView.setMode(PullToRefreshBase.Mode.BOTH);

		user_money_listView = (PullToRefreshListView) view
				.findViewById(R.id.user_money_date_list);
		user_money_listView.setMode(PullToRefreshBase.Mode.BOTH);

		// 提示
		null_data_layout = (FrameLayout) view
				.findViewById(R.id.null_data_layout);

		null_message_tap1 = (TextView) view.findViewById(R.id.null_message_tap1);
		null_message_tap2 = (TextView) view.findViewById(R.id.null_message_tap2);
		null_message_tap1.setTypeface(tf);
		null_message_tap2.setTypeface(tf);
		
		view.findViewById(R.id.money_btn).setOnClickListener(this);
		
		view.findViewById(R.id.distance_btn).setOnClickListener(this);

	}

	// 获取数据
	private void getDatas(ArrayList<DesignerlistListItem> datas,
			PullToRefreshListView listview, DesignerlistListAdapter adpter,
			AtomicInteger page, boolean reFresh) {
		// Every request, from either list, gets its own callback bound to the caller's list, adapter,
		// data and page. maoneyCallback is never sent.
		distanceCallback = new UserListCallback(activityCallBackState, listview, datas, adpter, reFresh, page);
		int pageNum;
		// A refresh always asks for page 1. A load-more asks for the stored counter, which changes
		// only after a success. For example, after a refresh sets it to 2, a pull-up requests page
		// 2 and its success moves the counter to 3.
		if (reFresh) {
			pageNum = 1;

		} else {
			pageNum = page.get();
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("cityid", Config.CityId);
		params.addBodyParameter("num", "10");
		params.addBodyParameter("page", pageNum + "");
		params.addBodyParameter("ordtype", "asc");
		params.addBodyParameter("order", "1");
		params.addBodyParameter("appkey", "wnmb");

		params.addBodyParameter(
				"token",
				UrlHelpers.generateDefaultAppToken(UrlHelpers
						.generateStringArrs(Config.userData.getCity_id() + "",
								"10", pageNum + "", "1", "0", "wnmb")));

		// The money list is the one ordered by the ordering fields.
		String ordering = listview == user_money_listView ? order : "";
		// Each page holds 10 rows ("num"). The token is built from the same num, page, "1", "0"
		// and appkey values.
		http.send(
				get,
				UrlHelpers.generateDefaultHostUrl("api/designer/designerlist",
						UrlHelpers.generateStringArrs("cityid", "num", "page", "order", "ordtype", "cache","rand_rec","appkey","token"),
						UrlHelpers.generateStringArrs(Config.CityId, "10", pageNum + "", ordering, ordtype,
								"0",rand_rec,"wnmb",UrlHelpers.generateDefaultAppToken(UrlHelpers.generateStringArrs("10", pageNum + "",
										"1", "0", "wnmb")))), distanceCallback);

	}

	private void initCallback() {

		// Item-click listeners get the backing lists themselves, so a tap always reads the rows
		// currently on screen.
		distanceCallback = new UserListCallback(activityCallBackState,
				user_distance_date_listView, distanceUserArrayList,
				userDistanceAdapter, true, distancePage);
		maoneyCallback = new UserListCallback(activityCallBackState,
				user_money_listView, moneyUserArrayList, userMoneyAdapter,
				true, maoneyPage);
		user_distance_date_listView
				.setOnItemClickListener(new MyOnItemClickListener(
						distanceUserArrayList));
		user_money_listView
				.setOnItemClickListener(new MyOnItemClickListener(
						moneyUserArrayList));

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

	private void setAdapters() {

		// 附近
		userDistanceAdapter = new DesignerlistListAdapter(getActivity(),
				distanceUserArrayList, getFragmentManager(),
				activityCallBackState);
		user_distance_date_listView.getRefreshableView().setAdapter(
				userDistanceAdapter);

		// money
		userMoneyAdapter = new DesignerlistListAdapter(getActivity(),
				moneyUserArrayList, getFragmentManager(), activityCallBackState);
		user_money_listView.getRefreshableView()
				.setAdapter(userMoneyAdapter);

		// Each refresh listener carries its own list's data, view, adapter and page counter into
		// getDatas.
		user_distance_date_listView
				.setOnRefreshListener(new MyOnRefreshListener2(
						distanceUserArrayList, user_distance_date_listView,
						userDistanceAdapter, distancePage));
		user_money_listView
				.setOnRefreshListener(new MyOnRefreshListener2(
						moneyUserArrayList, user_money_listView,
						userMoneyAdapter, maoneyPage));

	}

	private class UserListCallback extends ApplicationCallBack {
		private PullToRefreshListView listview;
		private ArrayList<DesignerlistListItem> datas;
		/**
		 * On a refresh, new rows collect here, so the shown rows are replaced only once parsing
		 * succeeds.
		 */
		private ArrayList<DesignerlistListItem> datasRefresh = null;
		private DesignerlistListAdapter adapter;
		private boolean reFresh = false;
		private AtomicInteger page;
		/**
		 * Row count when the callback was made. refresh uses it as the baseline for counting the
		 * rows this response added.
		 */
		private int size;

		public UserListCallback(MyActivityCallBackState activityCallBackState,
				PullToRefreshListView listview,
				ArrayList<DesignerlistListItem> datas,
				DesignerlistListAdapter adapter, boolean reFresh,
				AtomicInteger page) {
			super(false, activityCallBackState);
			this.datas = datas;
			this.adapter = adapter;
			this.reFresh = reFresh;
			this.page = page;
			this.listview = listview;
			size = datas.size();
		}

		@Override
		public void onPSuccess(JSONObject t) {
			try {
				Designerlist list = gson.fromJson(t.getString("info"),
						Designerlist.class);
				ArrayList<DesignerlistListItem> datas;
				if (reFresh) {
					datasRefresh = new ArrayList<DesignerlistListItem>();
					datas = datasRefresh;
				} else {
					datas = this.datas;
				}
				// On a refresh the target list is new and empty, so the notice depends only on the
				// response. On a load-more it shows only if both the current rows and the response
				// are empty.
				if (datas.size() == 0 && list.getList().size() == 0) {
					null_data_layout.setVisibility(View.VISIBLE);

				} else {
					null_data_layout.setVisibility(View.GONE);

				}

				datas.addAll(list.getList());

			} catch (JSONException e) {
				e.printStackTrace();
				// Nothing was read: the rows and the page counter stay, only the refresh ends.
				listview.onRefreshComplete(PullToRefreshBase.State.RESET);
				return;
			}
			refresh();
		}

		private void refresh() {
			// On a refresh the baseline is zeroed, the next page becomes 2, and the shared list is
			// cleared and refilled in place so the adapter keeps the same instance.
			if (reFresh) {
				size = 0;
				page.set(2);
				datas.clear();
				if (datasRefresh != null)
					datas.addAll(datasRefresh);
			} else {
				page.addAndGet(1);
			}

			adapter.notifyDataSetChanged();
			listview.onRefreshComplete(PullToRefreshBase.State.RESET);

			// Pull-up stays on only while the page is under 50 and this response added at least a
			// full page of 10 rows. For example, a refresh with 10 rows gives 10 - 0 = 10 and
			// keeps it. A later load-more of 7 onto those 10 gives 17 - 10 = 7, so only pull-down
			// remains.
			if (page.get() < 50 && datas.size() - size >= 10) {
				listview.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}

		@Override
		public void onPFailure(JSONObject t) {

			try {
				// getString throws when error_code is absent, and that skips the rest of this
				// block.
				if(t.getString("error_code").equals("1039")){
	               	null_data_layout.setVisibility(View.VISIBLE);
                }
				listview.onRefreshComplete(PullToRefreshBase.State.RESET);
				// On the first failure, later requests switch rand_rec to "1" and a new refresh
				// starts at once. A failure after that only ends the refresh.
				if (rand_rec.equals("0")) {
					rand_rec ="1";
					listview.onRefreshing(true);
				}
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
		 * Returns the list this callback was built with, which is the backing list of the list
		 * view that made the request.
		 */
		public ArrayList<DesignerlistListItem> getAllDatas() {
			return datas;
		}

		public void setAllDatas(ArrayList<DesignerlistListItem> allDatas) {
			this.datas = allDatas;
			// Setting a new list also moves the baseline used by refresh.
			this.size = allDatas.size();
		}

		public DesignerlistListAdapter getAdapter() {
			return adapter;
		}

		public void setAdapter(DesignerlistListAdapter adapter) {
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


	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		private ArrayList<DesignerlistListItem> datas;

		public MyOnItemClickListener(
				ArrayList<DesignerlistListItem> datas) {
			this.datas = datas;

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Intent intent = new Intent(getActivity(),
					ShiJiInfoFreagmentActivity.class);
			// Click positions are offset by one from the data list, so position 1 reads index 0.
			intent.putExtra("id", datas.get(position - 1).getUid());
			startActivity(intent);

		}
	}

	// 刷新
	private class MyOnRefreshListener2 implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView listview;
		private ArrayList<DesignerlistListItem> datas;
		private DesignerlistListAdapter adpter;
		private AtomicInteger page;

		public MyOnRefreshListener2(ArrayList<DesignerlistListItem> datas,
				PullToRefreshListView listview, DesignerlistListAdapter adpter,
				AtomicInteger page) {
			this.datas = datas;
			this.listview = listview;
			this.adpter = adpter;
			this.page = page;
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Pull-down reloads from page 1, and pull-up fetches the next page.
			getDatas(datas, listview, adpter, page, true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getDatas(datas, listview, adpter, page, false);
		}
	}
}

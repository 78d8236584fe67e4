/*
 * Shows the user's messages in a pull-to-refresh list fed from api/message/msglist, ten rows per
 * page. getDatas rebinds one shared MessageListCallback to the fragment's row list, adapter and
 * page counter before each request. On success the callback either replaces all rows (pull-down)
 * or appends the page (pull-up), then advances the counter and decides whether pull-up stays
 * enabled. The menu button toggles the activity's sliding menu and reports the loaded unread rows
 * as read through api/message/msgedit.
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
import com.gardatra.user.adapter.MessageListAdapter;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.domain.MessageList;
import com.gardatra.user.domain.MessageLists;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.Logger;
import com.gardatra.user.util.ToastHelper;
import com.gardatra.user.util.UrlHelpers;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class MesssageListFreagment extends BaseFreagment implements View.OnClickListener {
	private PullToRefreshListView user_distance_date_listView;
	/**
	 * The single row list shared by the adapter and the callback; pull-down loads clear and refill
	 * it in place.
	 */
	private ArrayList<MessageList> distanceUserArrayList = new ArrayList<MessageList>();
	private MessageListAdapter userDistanceAdapter;
	private MessageListCallback distanceCallback;
	// 列表的页码
	private AtomicInteger distancePage = new AtomicInteger(1);
	private ImageButton back;
	/**
	 * Shown when a load returns no rows or the server answers with error code 1039.
	 */
	private FrameLayout null_data_layout;
	private TextView null_message_tap1,null_message_tap2;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = View.inflate(getActivity(), R.layout.message_list_message, null);
		findViewById(view);
		// initCallback runs while userDistanceAdapter is still null, so the callback receives the
		// adapter only when getDatas calls setAdapter.
		initCallback();
		setAdapters();
		// 获取数据第一次加载
		getDatas(distanceUserArrayList, user_distance_date_listView, userDistanceAdapter, distancePage, true);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.where:
			intent.setClass(getActivity(), ChooseAddressActivity.class);
			startActivity(intent);
			break;

		case R.id.menu:
			if (getActivity() instanceof MenuActivity) {
				MenuActivity mainActivity = (MenuActivity) getActivity();
				// Before the menu opens, pull-up is switched off and the unread rows loaded so far
				// are marked read on the server.
				user_distance_date_listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mainActivity.sm.toggle(true);
				notifyMessageType();
			}

			break;
		}
	}

	public void findViewById(View view) {

		back = (ImageButton) view.findViewById(R.id.menu);
		back.setOnClickListener(this);
		view.findViewById(R.id.where).setOnClickListener(this);

		null_data_layout = (FrameLayout) view.findViewById(R.id.null_data_layout);
		user_distance_date_listView = (PullToRefreshListView) view.findViewById(R.id.user_distance_date_list);
		// BOTH allows pull-down (reload page 1) and pull-up (next page) until the first load
		// decides otherwise.
		user_distance_date_listView.setMode(PullToRefreshBase.Mode.BOTH);

		// 空数据界面
		null_message_tap1 = (TextView) view.findViewById(R.id.null_message_tap1);
		null_message_tap2 = (TextView) view.findViewById(R.id.null_message_tap2);
		null_message_tap1.setTypeface(tf);
		null_message_tap2.setTypeface(tf);

	}

	/**
	 * 请求消息列表数据
	 */
	private void getDatas(ArrayList<MessageList> datas, PullToRefreshListView listview, MessageListAdapter adpter, AtomicInteger page, boolean reFresh) {
		// The callback is re-pointed at these arguments on every request, and setAllDatas also
		// records the current row count, which refresh later measures growth against.
		distanceCallback.setListview(listview);
		distanceCallback.setAdapter(adpter);
		distanceCallback.setAllDatas(datas);
		distanceCallback.setReFresh(reFresh);
		distanceCallback.setPage(page);
		// Pull-down always asks for page 1, while pull-up asks for the stored counter, e.g. 2
		// after the first load and 3 after one more full page.
		int requestPage = 1;
		if (!reFresh) {
			requestPage = page.get();
		}

		// The query sends the user id and city from Config.userData, the page and a fixed page
		// size of 10.
		http.send(get, UrlHelpers.generateDefaultHostUrl("api/message/msglist", UrlHelpers.generateStringArrs("uid", "city_id", "page", "num"),
				UrlHelpers.generateStringArrs(Config.userData.getId(), Config.userData.getCity_id(), requestPage + "", "10")), distanceCallback);
	}

	/**
	 * 初始化callback
	 */
	private void initCallback() {
		// Constructed in refresh mode, but its list, adapter, mode and page are overwritten by
		// getDatas before each request.
		distanceCallback = new MessageListCallback(activityCallBackState, user_distance_date_listView, distanceUserArrayList, userDistanceAdapter, true,
				distancePage);

		user_distance_date_listView.setOnItemClickListener(new MyOnItemClickListener(distanceUserArrayList));
		// Both pull directions reuse getDatas, and only the refresh flag differs.
		user_distance_date_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDatas(distanceUserArrayList, user_distance_date_listView, userDistanceAdapter, distancePage, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDatas(distanceUserArrayList, user_distance_date_listView, userDistanceAdapter, distancePage, false);
			}
		});
	}

	/**
	 * 列表点击事件
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		private ArrayList<MessageList> datas;

		public MyOnItemClickListener(ArrayList<MessageList> datas) {
			this.datas = datas;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}

	}

	/**
	 * 设置适配器
	 */
	private void setAdapters() {
		userDistanceAdapter = new MessageListAdapter(getActivity(), distanceUserArrayList, getFragmentManager(), activityCallBackState);
		// 用户列表
		user_distance_date_listView.getRefreshableView().setAdapter(userDistanceAdapter);
	}

	/**
	 * 将未读的消息设置为已读
	 */
	public void notifyMessageType() {
		// Collects unread rows, those whose status is "0". Their message ids, joined by commas, go
		// to the server, while noNew records their row positions: rows 0-3 with statuses 1,0,1,0
		// and ids 11,12,13,14 give mid "12,14" and noNew ids "1" and "3".
		ArrayList<MessageList> noNew = new ArrayList<MessageList>();
		String mid = "";
		for (int i = 0; i < distanceCallback.getAllDatas().size(); i++) {
			if (distanceCallback.getAllDatas().get(i).getStatus() != null && !distanceCallback.getAllDatas().get(i).getStatus().equals("")
					&& distanceCallback.getAllDatas().get(i).getStatus().equals("0")) {
				MessageList noList = new MessageList();
				// The first unread id starts the string, and later ones are appended after a
				// comma.
				if (mid != null && !mid.equals("")) {
					mid = mid + "," + distanceCallback.getAllDatas().get(i).getId();
					noList.setId(i + "");
					noNew.add(noList);
				} else {
					mid = distanceCallback.getAllDatas().get(i).getId();
					noList.setId(i + "");
					noNew.add(noList);
				}

			}

		}

		Logger.e("未读消息的ID", mid.toString());
		http.send(get, UrlHelpers.generateDefaultHostUrl("api/message/msgedit", UrlHelpers.generateStringArrs("uid", "mid", "city_id"),
				UrlHelpers.generateStringArrs(Config.userData.getId(), mid, Config.userData.getCity_id())), new ApplicationCallBack(false, activityCallBackState) {

			@Override
			public void onPSuccess(JSONObject json) throws JSONException {
				// The adapter is updated from row positions only after the server accepts the
				// change.
				userDistanceAdapter.notifyData(noNew);
				userDistanceAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPFailure(JSONObject json) throws JSONException {

				// On failure the server's info text is shown as a toast.
				ToastHelper.show(getActivity(), json.getString("info"));
			}
		});

	}

	/**
	 * 自定义callback
	 */
	private class MessageListCallback extends ApplicationCallBack {
		private PullToRefreshListView listview;
		private ArrayList<MessageList> datas;
		/**
		 * Holds a pull-down result until refresh copies it into datas; it stays null until a
		 * pull-down succeeds.
		 */
		private ArrayList<MessageList> datasRefresh = null;
		private MessageListAdapter adapter;
		private boolean reFresh = false;
		private AtomicInteger page; // 页码
		/**
		 * Row count when the callback was last bound; refresh compares against it to tell whether
		 * a full page arrived.
		 */
		private int size;

		public MessageListCallback(MyActivityCallBackState activityCallBackState, PullToRefreshListView listview, ArrayList<MessageList> datas,
				MessageListAdapter adapter, boolean reFresh, AtomicInteger page) {

			super(false, activityCallBackState);
			this.datas = datas;
			this.adapter = adapter;
			this.reFresh = reFresh;// 是否刷新
			this.page = page;
			this.listview = listview;
			this.size = datas.size();
		}

		@Override
		public void onPSuccess(JSONObject json) {
			try {
				Logger.e("消息列表返回的值========》》》》》", json.getString("info"));
				MessageLists list = gson.fromJson(json.getJSONObject("info").toString(), MessageLists.class);
				ArrayList<MessageList> datas;
				// A pull-down collects into a new list, so the visible rows stay untouched until
				// refresh; a pull-up appends straight into the shared list.
				if (reFresh) {
					datas = datasRefresh = new ArrayList<MessageList>();
				} else {
					datas = this.datas;
				}
				datas.addAll(list.getList());
				// The empty view shows if either the whole list or this page alone is empty, so a
				// pull-up that returns no rows also shows it.
				if (datas.size() == 0 || list.getList().size() == 0 || datas == null) {
					null_data_layout.setVisibility(View.VISIBLE);
				} else {
					null_data_layout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Nothing was read: the rows and the page counter stay, only the pull indicator
				// resets.
				listview.onRefreshComplete(PullToRefreshBase.State.RESET);
				return;
			}
			refresh();
		}

		/**
		 * 刷新listview界面的显示
		 */
		private void refresh() {
			// Example: a pull-down of 10 rows sets size 0 and page 2, and 10 - 0 >= 10 keeps
			// pull-up on. A following pull-up of 10 rows against a snapshot of 10 gives a list of
			// 20 and page 3, and 20 - 10 = 10 keeps pull-up on; a page of 7 would leave pull-down
			// only.
			if (reFresh) {
				size = 0;
				page.set(2);
				// Rows are copied into the same list object the fragment gave the adapter, instead
				// of swapping the reference.
				datas.clear();
				if (datasRefresh != null) {
					datas.addAll(datasRefresh);
				}
			} else {
				page.addAndGet(1);
			}
			adapter.notifyDataSetChanged();
			listview.onRefreshComplete(PullToRefreshBase.State.RESET);
			// Pull-up stays enabled only while fewer than 50 pages have been loaded and this load
			// added a full page (10 rows) since the snapshot. Otherwise only pull-down remains.
			if (page.get() < 50 && datas.size() - size >= 10) {
				listview.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}

		@Override
		public void onPFailure(JSONObject json) {
			try {
				// Error code 1039 shows the empty view; other codes only stop the refresh
				// indicator.
				if (json.getString("error_code").equals("1039")) {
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

		public ArrayList<MessageList> getAllDatas() {
			return datas;
		}

		/**
		 * Also resets the growth snapshot to the new list's current size.
		 */
		public void setAllDatas(ArrayList<MessageList> allDatas) {
			this.datas = allDatas;
			this.size = allDatas.size();
		}

		public MessageListAdapter getAdapter() {
			return adapter;
		}

		public void setAdapter(MessageListAdapter adapter) {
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
}

/*
 * Shows the signed-in user's published tenders in a pull-to-refresh list, ten items per request.
 * Pulling down asks for page 1 and replaces the list, while pulling up asks for the page held in a
 * shared AtomicInteger and appends to the list. Both directions go through getDatas, which
 * reconfigures one shared TenderItemCallback before each HTTP call. On a response the callback
 * fills the list, advances the page counter, notifies the adapter and decides whether loading more
 * stays enabled. setAdapters must run before initCallback so the callback is built with a non-null
 * adapter.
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
import com.gardatra.user.adapter.TenderItemAdapter;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.domain.TenderItem;
import com.gardatra.user.domain.TenderList;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.Logger;
import com.gardatra.user.util.UrlHelpers;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发布的招标 页面
 */
public class BeenReleasedFreagment extends BaseFreagment implements View.OnClickListener {
	
	// 侧滑的button
	private ImageButton menuButton;
	// 招标列表
	private PullToRefreshListView user_distance_date_listView;
	// 空数据
	private FrameLayout null_data_layout;
	
	// 空数据提示文字
	private TextView null_message_tap1, null_message_tap2;
	
	// 存储招标数据的集合
	private ArrayList<TenderItem> distanceUserArrayList = new ArrayList<TenderItem>();
	// 回调函数
	private TenderItemCallback distanceCallback;
	// 适配器
	private TenderItemAdapter userDistanceAdapter;
	// 请求的页数
	private AtomicInteger distancePage = new AtomicInteger(1);
	
	/**
	 * Views are found first because setAdapters and initCallback both use the list view; the last
	 * step puts the list into its refreshing state so the refresh listener fetches the first page.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = View.inflate(getActivity(), R.layout.been_released_list, null);
		findViewById(view); 
		setAdapters();  // 建立适配器
		initCallback(); // 初始化回调函数
		user_distance_date_listView.onRefreshing(true);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			// 侧滑菜单按钮
			case R.id.menu :
				// The menu toggle only works when the host is a MenuActivity; in any other host
				// the click does nothing.
				if (getActivity() instanceof MenuActivity) {
					MenuActivity mainActivity = (MenuActivity) getActivity();
					mainActivity.sm.toggle();
				}
				break;

		}
	}

	/**
	 * 参数 : fragment的布局
	 * 方法 : 初始化控件
	 */
	public void findViewById(View view) {

		menuButton = (ImageButton) view.findViewById(R.id.menu);
		menuButton.setOnClickListener(this);

		null_data_layout = (FrameLayout) view.findViewById(R.id.null_data_layout);

		user_distance_date_listView = (PullToRefreshListView) view.findViewById(R.id.user_distance_date_list);
		// BOTH allows pulling down to reload and pulling up to load the next page; refresh() later
		// narrows this to pull-down only when no further page is expected.
		user_distance_date_listView.setMode(PullToRefreshBase.Mode.BOTH);

		null_message_tap1 = (TextView) view.findViewById(R.id.null_message_tap1);
		// tf is the typeface field inherited from the base fragment.
		null_message_tap1.setTypeface(tf);
		null_message_tap2 = (TextView) view.findViewById(R.id.null_message_tap2);
		null_message_tap2.setTypeface(tf);
	}

	/**
	 * 参数 : 1、 存储datas的集合 2、 listview 3、 listview的适配器 4、 记录页数 5、 是否刷新
	 * 方法 : 获取数据
	 */
	private void getDatas(ArrayList<TenderItem> datas, PullToRefreshListView listview, TenderItemAdapter adpter, AtomicInteger page, boolean reFresh) {

		// 注册回调函数
		distanceCallback.setListview(listview);
		// The callback is a single shared instance, so its target list, adapter, refresh flag and
		// page counter are reset here before every request; setAllDatas also records the list's
		// current size, which refresh() uses to count newly added items.
		distanceCallback.setAdapter(adpter);
		distanceCallback.setAllDatas(datas);
		distanceCallback.setReFresh(reFresh);
		distanceCallback.setPage(page);
		
		// 判断是刷新请求还是更多请求
		int pageValue = 1;
		// A refresh always asks for page 1; loading more asks for the counter's current value,
		// which is 2 right after a refresh.
		if (!reFresh)
			pageValue = page.get();

		// Asks for 10 items for this user's id with cache set to 0; refresh() uses the same count
		// of 10 to decide whether another page may exist.
		http.send(get, UrlHelpers.generateDefaultHostUrl("api/tenders/tenderlist", UrlHelpers.generateStringArrs("uid", "page", "num", "cache"), UrlHelpers
				.generateStringArrs(Config.userData.getId(), pageValue + "", "10", "0")), distanceCallback);
	}
	

	/**
	 * 方法 : 初始化回调接口
	 */
	private void initCallback() {

		// The callback, the click listener and the refresh listener all share the same list and
		// page counter, so a response updates exactly the data the adapter shows.
		distanceCallback = new TenderItemCallback(activityCallBackState, user_distance_date_listView, distanceUserArrayList, userDistanceAdapter, true, distancePage);
		user_distance_date_listView.setOnItemClickListener(new MyOnItemClickListener(distanceUserArrayList));
		user_distance_date_listView.setOnRefreshListener(new MyOnRefreshListener2(distanceUserArrayList, user_distance_date_listView, userDistanceAdapter,
				distancePage));
	}

	/**
	 * 方法 : 初始化adapter
	 */
	private void setAdapters() {

		userDistanceAdapter = new TenderItemAdapter(getActivity(), distanceUserArrayList, getFragmentManager(), activityCallBackState);
		// The adapter is set on the inner ListView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper.
		user_distance_date_listView.getRefreshableView().setAdapter(userDistanceAdapter);
	}

	/**
	 * 功能类 : 点击事件
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		private ArrayList<TenderItem> datas;

		public MyOnItemClickListener(ArrayList<TenderItem> datas) {

			this.datas = datas;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			Intent intent = new Intent();
			intent.setClass(getActivity(), BeenReleasedInfoActivity.class);
			// The position is shifted by one so that position 1 maps to item 0, matching the
			// header row the pull-to-refresh list adds at the top; the item's status and id go to
			// the detail activity.
			intent.putExtra("status", distanceUserArrayList.get(position-1).getStatus());
			intent.putExtra("id", distanceUserArrayList.get(position-1).getId());
			startActivity(intent);
		}

	}

	/**
	 * 功能类 : 拉动listview的监听事件
	 */
	private class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {

		private ArrayList<TenderItem> datas;
		private PullToRefreshListView listview;
		private TenderItemAdapter adpter;
		private AtomicInteger page;

		public MyOnRefreshListener2(ArrayList<TenderItem> datas, PullToRefreshListView listview, TenderItemAdapter adpter, AtomicInteger page) {

			this.datas = datas;
			this.listview = listview;
			this.adpter = adpter;
			this.page = page;
		}

		/**
		 * Pull-down reloads from page 1 and replaces the list contents.
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			getDatas(datas, listview, adpter, page, true);// 下拉
		}

		/**
		 * Pull-up appends the page held in the shared counter.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			getDatas(datas, listview, adpter, page, false); // 上拉
		}

	}

	/**
	 * 功能类 : 网络请求的回调方法
	 */
	private class TenderItemCallback extends ApplicationCallBack {

		private PullToRefreshListView listview; // listview
		private ArrayList<TenderItem> datas;// 最终要给adapter的数据
		private TenderItemAdapter adapter;// adapter
		/**
		 * Item count of the target list when the request was issued; refresh() subtracts it to
		 * find how many items arrived.
		 */
		private int size;
		/**
		 * Holds a refresh's results apart, so the visible list is only cleared and refilled inside
		 * refresh().
		 */
		private ArrayList<TenderItem> datasRefresh = null;// 当刷新的时候，最后给最终集合的数据
		private boolean reFresh = false; // 是否是刷新
		private AtomicInteger page;

		public TenderItemCallback(MyActivityCallBackState activityCallBackState, PullToRefreshListView listview, ArrayList<TenderItem> datas,
				TenderItemAdapter adapter, boolean reFresh, AtomicInteger page) {

			super(false, activityCallBackState); // 不显示progress
			this.datas = datas;
			this.adapter = adapter;
			this.reFresh = reFresh;
			this.page = page;
			this.listview = listview;
			this.size = datas.size();
		}

		/**
		 * Parses the info object into a TenderList. On a refresh the items go into a new temporary
		 * list; on a load-more they are appended straight to the shared list. The empty layout
		 * shows only when the target list and the received page are both empty. So on a refresh it
		 * shows when page 1 has no items, and on a load-more only when nothing had been loaded
		 * before.
		 */
		@Override
		public void onPSuccess(JSONObject response) {
			
			try {
				Logger.e("消息列表返回的值========》》》》》",response.getString("info"));
				TenderList list = gson.fromJson(response.getJSONObject("info").toString(), TenderList.class);
				
				ArrayList<TenderItem> datas;

				// 判断是否刷新
				if (reFresh) {
					// 如果是刷新，则创建一个临时的集合，给最终的集合(数据)
					datas = datasRefresh = new ArrayList<TenderItem>();
				} else
					datas = this.datas;
				
				// 请求到的数据为空
				if(datas.size() == 0 && list.getList().size() == 0){
					
					null_data_layout.setVisibility(View.VISIBLE); 
				}
				else
					null_data_layout.setVisibility(View.GONE);
				
				// 将获取的数据添加到list中
				datas.addAll(list.getList());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// refresh() also runs after a JSONException, so the pull animation still ends.
			refresh();

		}

		private void refresh() {

			// On a refresh the counter is set to 2 so the next pull-up asks for page 2, and size
			// is zeroed because the whole list is new. The shared list is then cleared and
			// refilled from the temporary list. On a load-more the counter simply advances by one.
			if (reFresh) {

				// 用于下面判断时候显示加载图标
				size = 0;
				page.set(2);
				// 清空数据
				datas.clear();
				if (datasRefresh != null)
					datas.addAll(datasRefresh);
			} else {
				// 加载页数+1
				page.addAndGet(1);
			}
			adapter.notifyDataSetChanged();
			// Ends the pull animation. Loading more then stays on only while the counter is below
			// 50 and this response added at least 10 items. Example: a refresh returning 10 items
			// gives 10 - 0 = 10 with page 2, so the mode stays BOTH. A following load-more that
			// adds 7 items to those 10 gives 17 - 10 = 7, so the list drops to PULL_FROM_START.
			listview.onRefreshComplete(PullToRefreshBase.State.RESET);

			// 页数小于50，且本次新增的数据不少于10条，则将listview的模式改为：即可以下拉也可以加载
			if (!(page.get() < 50 && datas.size() - size >= 10))
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			else
				listview.setMode(PullToRefreshBase.Mode.BOTH);

		}

		@Override
		public void onPFailure(JSONObject response) {
			try {
				
				// Error code 1039 shows the empty-data layout; other codes only end the refresh
				// animation.
				if (response.getString("error_code").equals("1039"))
						null_data_layout.setVisibility(View.VISIBLE);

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

		public ArrayList<TenderItem> getAllDatas() {

			return datas;
		}

		public void setAllDatas(ArrayList<TenderItem> allDatas) {

			this.datas = allDatas;
			// Taking the list's current size here sets the baseline that refresh() compares
			// against, so this setter has to be called before the request is sent, as getDatas
			// does.
			this.size = allDatas.size();
		}

		public TenderItemAdapter getAdapter() {

			return adapter;
		}

		public void setAdapter(TenderItemAdapter adapter) {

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

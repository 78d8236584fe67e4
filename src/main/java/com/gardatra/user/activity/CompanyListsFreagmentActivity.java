/*
 * Shows company users for the configured city in two pull-to-refresh lists, one behind a distance
 * tab and one behind a money tab, with only one list visible at a time. Pulling down posts a
 * request for page 1, and pulling up posts the page number held in that list's AtomicInteger. Each
 * request creates a UserListCallback bound to one list, its adapter, its row list and its page
 * counter. On success the callback parses the rows with gson and merges them into, or swaps them
 * into, the shared ArrayList that the adapter reads. It then advances the page counter and decides
 * whether pull-up stays enabled.
 */
package com.gardatra.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.gardatra.user.adapter.UserListAdapter;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.domain.CompanyUserInfo;
import com.gardatra.user.domain.CompanyUserLists;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.Logger;
import com.gardatra.user.util.UrlHelpers;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyListsFreagmentActivity extends BaseFragmentActivity implements OnClickListener {
    
    private ImageButton back;
    private TextView where;
    private PullToRefreshListView user_distance_date_listView,user_money_listView;
    private FrameLayout null_data_layout;
    
    /**
     * distanceCallback is overwritten by getDatas on every request for either list, while
     * maoneyCallback is set once in initCallback.
     */
    private UserListCallback distanceCallback,maoneyCallback;
    private UserListAdapter userDistanceAdapter,userMoneyAdapter;
    /**
     * These lists are the instances handed to the adapters, refresh listeners and item listeners,
     * and they are changed in place and never reassigned.
     */
    private ArrayList<CompanyUserInfo> distanceUserArrayList = new ArrayList<CompanyUserInfo>();
    private ArrayList<CompanyUserInfo> moneyUserArrayList = new ArrayList<CompanyUserInfo>();
    
    public static final int UpToRefresh = 1;
    public static final int DowmToRefresh = 2;
    
    /**
     * Each counter starts at 1 and is shared by reference between a list's refresh listener and
     * its callbacks, so the callback's update is what the next pull-up requests.
     */
    private AtomicInteger distancePage = new AtomicInteger(1);
    private AtomicInteger maoneyPage = new AtomicInteger(1);
    /**
     * ordtype is sent as a body parameter, while order only feeds the request token.
     */
    private String ordtype = "asc";
    private String order = "cm.case_num";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_list_layout);
        findViewById();
        initCallback();
        setAdapters();
        // Puts the distance list into its refreshing state at start, and the money list stays
        // hidden until its button is pressed.
        user_distance_date_listView.onRefreshing(true);
        user_money_listView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.menu:
            CompanyListsFreagmentActivity.this.finish();
            break;
        case R.id.distance_btn:
            // Each tab button hides the other list, shows its own and starts a refresh on it,
            // resetting ordtype to "asc" first.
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
            
        default:
            break;
        }
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && !data.equals("")) {
            if (requestCode == 100) {
                String cityName = data.getExtras().getString("cityName");
                where.setText(cityName);
                // Only the list currently on screen is refreshed after a city is picked, so the
                // hidden list keeps its rows until its tab is shown again.
                if(user_distance_date_listView.isShown()){
                    user_distance_date_listView.onRefreshing(true);
                }else {
                    user_money_listView.onRefreshing(true);
                }
            }
        }
    }

    public void findViewById() {
        back = (ImageButton) this.findViewById(R.id.menu);
        back.setOnClickListener(this);
        where = (TextView) this.findViewById(R.id.where);
        where.setOnClickListener(this);
        where.setText(Config.CityName);
        findViewById(R.id.map_user_list).setOnClickListener(this);
        user_distance_date_listView = (PullToRefreshListView) this.findViewById(R.id.user_distance_date_list);
        user_distance_date_listView.setMode(Mode.BOTH);
        user_money_listView = (PullToRefreshListView) this.findViewById(R.id.user_money_date_list);
        user_money_listView.setMode(Mode.BOTH);
        null_data_layout = (FrameLayout)findViewById(R.id.null_data_layout);
        findViewById(R.id.money_btn).setOnClickListener(this);
        findViewById(R.id.distance_btn).setOnClickListener(this);
    }
    
    private class UserListCallback extends ApplicationCallBack{

        /**
         * datasRefresh holds the rows of a pull-down response until refresh() copies them into
         * datas.
         */
        private ArrayList<CompanyUserInfo> datas,datasRefresh = null;
        private UserListAdapter adapter;
        private PullToRefreshListView listview;
        private AtomicInteger page;
        /**
         * Row count of datas when the callback was built, which is before this request, used by
         * refresh() to measure how many rows arrived.
         */
        private int size;
        private boolean reFresh = false;
        
        public UserListCallback(MyActivityCallBackState activityCallBackState,PullToRefreshListView listview,ArrayList<CompanyUserInfo> datas,UserListAdapter adapter, boolean reFresh, AtomicInteger page) {
            super(false ,activityCallBackState);
            this.datas = datas;
            this.adapter = adapter;
            this.reFresh = reFresh;
            this.page = page;
            this.listview = listview;
            this.size = datas.size();
        }

        @Override
        public void onPSuccess(JSONObject t) {
            try {
                Logger.e("装修公司列表", t.getString("info"));
                // The "info" field holds a JSON string that gson maps to CompanyUserLists, and a
                // missing field throws a JSONException, handled below.
                CompanyUserLists list = CompanyListsFreagmentActivity.this.gson.fromJson(t.getString("info"), CompanyUserLists.class);
                ArrayList<CompanyUserInfo> datas;
                if (reFresh) {
                    // A pull-down collects the rows in a new list, so the adapter's list keeps its
                    // old rows until refresh() swaps them, and the empty check below starts from
                    // zero.
                    datas = datasRefresh = new ArrayList<CompanyUserInfo>();
                } else {
                    datas = this.datas;
                }
                
                // For example, a pull-down returning no rows shows the empty layout, while a
                // pull-up returning nothing onto 30 existing rows keeps it hidden.
                if (datas.size() == 0 && list.getList().size() == 0) {
                    null_data_layout.setVisibility(View.VISIBLE);
                } else {
                    null_data_layout.setVisibility(View.GONE);
                }
                datas.addAll(list.getList());
            } catch (JSONException e) {
                e.printStackTrace();
                // Nothing was read: the rows and the page counter stay, only the pull indicator
                // is reset.
                listview.onRefreshComplete(State.RESET);
                return;
            }
            // refresh() runs only after the response parsed, so the page counter moves only on
            // success.
            refresh();
        }
        
        private void refresh() {
            if (reFresh) {
                // With size zero, every row of the refreshed list counts as newly fetched, so 10
                // rows back gives 10 - 0 = 10 and keeps pull-up.
                size = 0;
                // Page 1 was just loaded, so the next pull-up asks for page 2, and its success
                // moves the counter to 3.
                this.page.set(2);
                // Clearing and refilling keeps the same list instance that the adapter reads,
                // which is why notifyDataSetChanged shows the new rows.
                datas.clear();
                if (datasRefresh != null) {
                    datas.addAll(datasRefresh);
                }
            } else {
                this.page.addAndGet(1);
            }
            
            adapter.notifyDataSetChanged();
            listview.onRefreshComplete(State.RESET);
            // Keep pull-up loading only while the last fetch returned a full page
            if (this.page.get() < 50 && (datas.size() - size) >= 10) {
                listview.setMode(Mode.BOTH);
            } else {
                listview.setMode(Mode.PULL_FROM_START);
            }
        }
        
        @Override
        public void onPFailure(JSONObject t) {
            try {
                // Only error code 1039 shows the empty layout, and failures leave the rows and the
                // page counter as they were.
                if(t.getString("error_code").equals("1039")){
                    null_data_layout.setVisibility(View.VISIBLE);
                }
                listview.onRefreshComplete(State.RESET);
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

        public ArrayList<CompanyUserInfo> getAllDatas() {
            return datas;
        }

        public void setAllDatas(ArrayList<CompanyUserInfo> allDatas) {
            this.datas = allDatas;
            // size is recomputed so the full-page check in refresh() measures from the new list.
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
     * Binds a new callback to the given list and then posts a request for one page of 10 rows.
     */
    private void getDatas(ArrayList<CompanyUserInfo> datas, PullToRefreshListView listview, UserListAdapter hAdapter, AtomicInteger page, boolean reFresh) {
        // Each request gets its own callback, bound to the list, adapter, data and page counter
        // it was made for, so a response is applied to the list that asked for it.
        distanceCallback = new UserListCallback(activityCallBackState, listview, datas, hAdapter, reFresh, page);
        
        // A pull-down always asks for page 1, whatever the counter holds, and a pull-up asks for
        // the counter's current value.
        int requestPage = reFresh ? 1 : page.get();
        
        RequestParams params = new RequestParams();
        params.addBodyParameter("cityid", Config.CityId);
        params.addBodyParameter("num", "10");
        params.addBodyParameter("page", "" + requestPage);
        params.addBodyParameter("ordtype", ordtype);
        params.addBodyParameter("cache", "0");
        params.addBodyParameter("cache", "0");
        params.addBodyParameter("appkey", "YOUR_APP_KEY");
        // The token is derived from the city id, the page size "10", the same page sent in the
        // body, order and the app key.
        params.addBodyParameter("token", UrlHelpers.generateDefaultAppToken(UrlHelpers.generateStringArrs(Config.CityId, "10", requestPage + "", order, "YOUR_APP_KEY")));
        // The send is asynchronous, and the result reaches onPSuccess or onPFailure of the
        // callback just created.
        http.send(HttpMethod.POST, gentenarrUrl("api/company/companylist"), params, distanceCallback);
    }
    
    private void initCallback(){
        distanceCallback = new UserListCallback(activityCallBackState, user_distance_date_listView, distanceUserArrayList, userDistanceAdapter, true, distancePage);
        maoneyCallback = new UserListCallback(activityCallBackState, user_money_listView, moneyUserArrayList, userMoneyAdapter, true, maoneyPage);
        // Item listeners hold the same row lists the adapters display, so positions line up with
        // rows.
        user_distance_date_listView.setOnItemClickListener(new MyOnItemClickListener(distanceUserArrayList));
        user_money_listView.setOnItemClickListener(new MyOnItemClickListener(moneyUserArrayList));
    }
    
    private void setAdapters(){
        userDistanceAdapter =  new UserListAdapter(this,distanceUserArrayList,getSupportFragmentManager(),activityCallBackState);
        // Each adapter wraps the shared row list, which the callbacks fill in place.
        user_distance_date_listView.getRefreshableView().setAdapter(userDistanceAdapter);
        userMoneyAdapter =  new UserListAdapter(this,moneyUserArrayList,getSupportFragmentManager(),activityCallBackState);
        user_money_listView.getRefreshableView().setAdapter(userMoneyAdapter);
        // Each listener carries its own list, adapter, rows and page counter, so the two tabs page
        // independently.
        user_distance_date_listView.setOnRefreshListener(new MyOnRefreshListener2(distanceUserArrayList, user_distance_date_listView, userDistanceAdapter, distancePage));
        user_money_listView.setOnRefreshListener(new MyOnRefreshListener2(moneyUserArrayList, user_money_listView, userMoneyAdapter, maoneyPage));
    }
    
    private class MyOnRefreshListener2 implements OnRefreshListener2<ListView> {
        
        private ArrayList<CompanyUserInfo> datas;
        private PullToRefreshListView listview;
        private UserListAdapter adpter;
        private AtomicInteger page;
        
        public MyOnRefreshListener2(ArrayList<CompanyUserInfo> datas, PullToRefreshListView listview, UserListAdapter adpter, AtomicInteger page) {
            this.datas = datas;
            this.listview = listview;
            this.adpter = adpter;
            this.page = page;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down replaces the rows with page 1.
            getDatas(datas, listview, adpter, page, true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-up appends the page named by the counter.
            getDatas(datas, listview, adpter, page, false);
        }
    }
    
    private class MyOnItemClickListener implements OnItemClickListener {
        
        private ArrayList<CompanyUserInfo> datas;
        
        public MyOnItemClickListener(ArrayList<CompanyUserInfo> arrayList) {
            this.datas = arrayList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }
}

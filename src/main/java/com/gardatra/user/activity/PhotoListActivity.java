/*
 * Shows a pull-to-refresh list of cases fetched page by page from api/cases/caselist. The list is
 * filtered by company id when the "type" extra is 1 and by designer id otherwise, with the "id"
 * extra as that id. Both pull directions go through getDatas, which re-points the single shared
 * MessageListCallback at the list, adapter, row list and page counter before each request, so
 * initCallback has to run before the first load. A pull down asks for page 1 and, on success,
 * replaces the rows. A pull up asks for the page held in distancePage and appends. The callback
 * then advances the counter and decides whether pull-up stays enabled.
 */
package com.gardatra.user.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardatra.user.adapter.PhotosListAdapter;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.domain.CompanyCases;
import com.gardatra.user.domain.cases;
import com.gardatra.user.util.Logger;
import com.gardatra.user.util.UrlHelpers;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片查看列表
 */
public class PhotoListActivity extends BaseFragmentActivity implements OnClickListener{
    private ImageButton back;
    private FrameLayout null_data_layout;
    private PhotosListAdapter userDistanceAdapter;
    /**
     * Backing list shared by reference with the adapter, the refresh listener and the callback;
     * the callback changes it in place and then notifies the adapter.
     */
    private ArrayList<cases> distanceUserArrayList = new ArrayList<cases>();
    private PullToRefreshListView user_distance_date_listView;
    /**
     * Next page to request on pull-up: starts at 1, is set to 2 after a successful refresh and
     * goes up by one after each successful load-more.
     */
    private AtomicInteger distancePage = new AtomicInteger(1);
    private MessageListCallback distanceCallback;
    /**
     * 1 selects the company query; any other value, including the default 0 when the extra is
     * absent, selects the designer query.
     */
    private int type;//类型
    private String uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageviews_list);
        uid = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type",0);
        findViewById();
        setAdapters();
        initCallback();
        // Called last: it puts the list into its refreshing state so the first page is loaded
        // through the refresh listener, which needs distanceCallback and the listener from
        // initCallback.
        user_distance_date_listView.onRefreshing(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.menu:
            finish();
            break;


        default:
            break;
        }
    }
    public void findViewById(){
        back=(ImageButton)findViewById(R.id.menu);
        back.setOnClickListener(this);
        null_data_layout = (FrameLayout)findViewById(R.id.null_data_layout);
        user_distance_date_listView=(PullToRefreshListView)findViewById(R.id.user_distance_date_list);
        // BOTH allows pull down (reload) and pull up (next page); the callback later narrows this
        // to PULL_FROM_START when no further page is expected.
        user_distance_date_listView.setMode(Mode.BOTH);
    }

    /**
     * 加载案例列表（type为1时按公司，否则按设计师）
     * @param datas
     * @param listview
     * @param adpter
     * @param page
     * @param reFresh
     */
    private void getDatas(ArrayList<cases> datas,PullToRefreshListView listview,PhotosListAdapter adpter,AtomicInteger page,boolean reFresh){
        // The single callback instance is reconfigured on every call; setAllDatas also records the
        // current row count that refresh() compares against.
        distanceCallback.setListview(listview);
        distanceCallback.setAdapter(adpter);
        distanceCallback.setAllDatas(datas);
        distanceCallback.setReFresh(reFresh);
        distanceCallback.setPage(page);
        // A refresh always asks for page 1 whatever the counter holds; only a load-more uses page.
        // For example, after one refresh and one load-more, the next pull-up sends page=3.
        int pageNum=1;
        if(reFresh==false){
            pageNum=page.get();
        }
        // Both branches ask for 10 rows per page, which is the full-page threshold refresh()
        // checks; only the id parameter name differs.
        if(type==1){
            http.send( get, UrlHelpers.generateDefaultHostUrl("api/cases/caselist",
                    UrlHelpers.generateStringArrs("companyid","page", "num"),
                    UrlHelpers.generateStringArrs(uid,pageNum+"","10" )),
                    distanceCallback);
        }else{
            http.send( get, UrlHelpers.generateDefaultHostUrl("api/cases/caselist",
                    UrlHelpers.generateStringArrs("designerid","page", "num"),
                    UrlHelpers.generateStringArrs(uid,pageNum+"","10" )),
                    distanceCallback);
        }
    }
    /**<p>
     * 初始化adpter
     * 布局中的参数
     */
    private void setAdapters(){
        userDistanceAdapter = new PhotosListAdapter(dbUtils,getApplicationContext(), distanceUserArrayList, getSupportFragmentManager(), activityCallBackState);
        user_distance_date_listView.getRefreshableView().setAdapter(userDistanceAdapter);
    }
    /**<p>
     * 初始化返回函数
     *
     */
    private void initCallback(){
        // Starts with reFresh true and the shared page counter; getDatas overwrites these before
        // each request.
        distanceCallback = new MessageListCallback(activityCallBackState, user_distance_date_listView, distanceUserArrayList, userDistanceAdapter, true, distancePage);
        user_distance_date_listView.setOnItemClickListener(new MyOnItemClickListener(distanceUserArrayList));
        user_distance_date_listView.setOnRefreshListener(new MyOnRefreshListener2(distanceUserArrayList, user_distance_date_listView, userDistanceAdapter, distancePage));

    }
    /**<p>
     * 列表项点击
     *
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener{
        private ArrayList<cases> datas;

        public MyOnItemClickListener(ArrayList<cases> datas) {
            super();
            this.datas = datas;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }
    /**
     * <p>
     * 刷新
     *
     *
     */
    private class MyOnRefreshListener2 implements OnRefreshListener2<ListView>{
        private ArrayList<cases> datas;
        private PullToRefreshListView listview;
        private PhotosListAdapter adpter;
        private AtomicInteger page;
        public MyOnRefreshListener2(ArrayList<cases> datas,
                PullToRefreshListView listview, PhotosListAdapter adpter,
                AtomicInteger page) {
            super();
            this.datas = datas;
            this.listview = listview;
            this.adpter = adpter;
            this.page = page;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull down reloads from page 1 and replaces the rows on success.
            getDatas(datas, listview, adpter, page, true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull up requests the page in the counter and appends the result.
            getDatas(datas, listview, adpter, page, false);
        }

    }
    /**<p>
     * 案例列表请求回调
     *
     */
    private class MessageListCallback extends ApplicationCallBack  {
        private ArrayList<cases> datas;
        private PullToRefreshListView listview;
        private PhotosListAdapter adapter;
        /**
         * Row count before the current request; refresh() treats datas.size() minus this as the
         * number of rows just added.
         */
        private int size;
        /**
         * Rows of the latest refresh response, kept apart so the visible list is cleared only
         * after parsing has succeeded.
         */
        private ArrayList<cases> datasRefresh=null;
        private boolean reFresh=false;
        private AtomicInteger page;
        public MessageListCallback(MyActivityCallBackState activityCallBackState,
                PullToRefreshListView listview,ArrayList<cases> datas,PhotosListAdapter adapter,boolean reFresh,AtomicInteger page) {
            super(false,activityCallBackState);
            this.datas=datas;
            this.adapter=adapter;
            this.reFresh=reFresh;
            this.page=page;
            this.listview=listview;
            size=datas.size();
        }
        @Override
        public void onPSuccess(JSONObject t) {
            try {
                Logger.e("消息列表返回的值========》》》》》", t.getString("info"));
                // Parses the info object into CompanyCases; a refresh collects into a fresh list,
                // while a load-more appends straight to datas.
                CompanyCases list=PhotoListActivity.this.gson.fromJson(t.getJSONObject("info").toString(), CompanyCases.class);
                ArrayList<cases> target;
                if (reFresh) {
                    datasRefresh=new ArrayList<cases>();
                    target=datasRefresh;
                }else {
                    target=datas;
                }
                // The empty-data view is hidden only when rows arrive; an empty success leaves its
                // visibility as it was.
                if (list.getCases().size()!=0) {
                    target.addAll(list.getCases());
                    null_data_layout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Nothing was read: the rows and the page counter stay, only the refresh ends.
                listview.onRefreshComplete(State.RESET);
                return;
            }
            refresh();
        }
        /**
         * Example: a refresh returning 10 rows sets size 0 and page 2, and 10 - 0 >= 10 keeps
         * BOTH. A following load-more of 7 rows has size 10 from setAllDatas, moves page to 3, and
         * 17 - 10 = 7 switches to PULL_FROM_START, so pull-up stops until the next refresh.
         * Pull-up is also turned off once the counter reaches 50.
         */
        private void refresh(){
            if (reFresh) {
                size=0;
                // The first page is already shown, so the next pull-up must ask for page 2.
                page.set(2);
                datas.clear();
                if (datasRefresh!=null) {
                    datas.addAll(datasRefresh);
                }

            }else{
                page.addAndGet(1);
            }

            adapter.notifyDataSetChanged();
            listview.onRefreshComplete(State.RESET);
            // 本次新增满一页时才允许继续上拉加载
            if (page.get()<50&&datas.size()-size>=10) {
                listview.setMode(Mode.BOTH);
            }else {
                listview.setMode(Mode.PULL_FROM_START);
            }
        }
        @Override
        public void onPFailure(JSONObject t) {
            try {
                // Error code 1039 shows the empty-data view; other codes only end the refresh.
                if (t.getString("error_code").equals("1039")) {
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
        public ArrayList<cases> getAllDatas() {
            return datas;
        }
        /**
         * Also resets the size baseline to the new list's current count, so it must run before the
         * response adds rows.
         */
        public void setAllDatas(ArrayList<cases> allDatas) {
            datas = allDatas;
            size=allDatas.size();
        }
        public PhotosListAdapter getAdapter() {
            return adapter;
        }
        public void setAdapter(PhotosListAdapter adapter) {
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

/*
 * Lets the user pick a province, a city and an optional county on three linked wheels, then
 * returns the choice to the calling activity. Each level comes from the city-linkage endpoint.
 * onCreate asks for level 1. Finishing a scroll on the province wheel asks for its cities, and
 * finishing one on the city wheel asks for its counties. A request sets httpPostType and posts
 * runnable to mHandler; the reply comes back through WheelViewChooseAddressCallBack as a message
 * to mHandler, which parses it, stores the list and rebuilds that wheel's adapter. Non-empty
 * wheels carry a "---" placeholder at index 0, so wheel index i maps to list item i-1.
 */
package com.gardatra.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.callback.MyActivityCallBackState;
import com.gardatra.user.domain.CountyBean;
import com.gardatra.user.domain.ProvinceList;
import com.gardatra.user.util.ToastHelper;
import com.gardatra.user.util.UrlHelpers;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class WheelViewChooseAddressActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Holds which level the next request asks for; each callback keeps the level of its own request
	 * to route the reply.
	 */
	int httpPostType = 0;
	private static final int GET_PROVINCE = 1;
	private static final int GET_CITY = 2;
	private static final int GET_COUNTY = 3;

	private ArrayWheelAdapter<String> proviceAdapter;
	private ArrayWheelAdapter<String> cityAdapter;
	private ArrayWheelAdapter<String> subAdapter;
	private WheelView choose_Province, choose_city, choose_sub;
	private LinearLayout layout_wheelView;// wheelView的大布局
	/**
	 * Backing lists for the three wheels. handleMessage replaces each one wholesale, and wheel
	 * index i pairs with list item i-1.
	 */
	private List<CountyBean> listProvice = new ArrayList<CountyBean>();
	private List<CountyBean> listCity = new ArrayList<CountyBean>();
	private List<CountyBean> listCounty = new ArrayList<CountyBean>();
	/**
	 * Parent id sent with level 2 and 3 requests; it is set from the chosen province or city just
	 * before the request is posted.
	 */
	String pid;
	private String className;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_area_city);
		findViewByID();
		setAdapters();
		httpPostType = GET_PROVINCE;
		// The runnable runs later on mHandler's thread and reads httpPostType at that moment, so
		// the type must be set before posting.
		mHandler.post(runnable);
	}

	public void findViewByID() {
		layout_wheelView = (LinearLayout) findViewById(R.id.layout_wheelView);
		choose_Province = (WheelView) layout_wheelView.findViewById(R.id.choose_Province);
		// Five visible rows, starting at the top, with no wrap-around; the same settings are
		// applied to all three wheels.
		choose_Province.setVisibleItems(5);
		choose_Province.setCurrentItem(0);
		choose_Province.setCyclic(false);
		choose_city = (WheelView) layout_wheelView.findViewById(R.id.choose_city);
		choose_city.setVisibleItems(5);
		choose_city.setCurrentItem(0);
		choose_city.setCyclic(false);
		choose_sub = (WheelView) layout_wheelView.findViewById(R.id.choose_sub);
		choose_sub.setVisibleItems(5);
		choose_sub.setCurrentItem(0);
		choose_sub.setCyclic(false);
		// 添加change事件
		choose_Province.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int pvovinceCurrentItem = choose_Province.getCurrentItem();
				// Row 0 is the placeholder, so no lower level can be chosen and both lower wheels
				// collapse to a single "---".
				if (pvovinceCurrentItem == 0 || pvovinceCurrentItem > listProvice.size() + 1) {
					cityAdapter = new ArrayWheelAdapter<String>(WheelViewChooseAddressActivity.this, new String[] { "---" });
					choose_city.setViewAdapter(cityAdapter);

					subAdapter = new ArrayWheelAdapter<String>(WheelViewChooseAddressActivity.this, new String[] { "---" });
					choose_sub.setViewAdapter(subAdapter);
				} else {
					if (listProvice.size() != 0) {
						// Wheel index maps to list index minus one. For example, with rows {"---",
						// A, B}, stopping on row 2 picks B, whose id becomes the parent for the
						// city request.
						pid = listProvice.get(pvovinceCurrentItem - 1).getId() + "";
						httpPostType = GET_CITY;
						mHandler.post(runnable);
					}
				}
			}
		});
		// 添加change事件
		choose_city.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int cityCurrentItem = choose_city.getCurrentItem();
				// Same placeholder rule one level down: row 0 resets only the county wheel, and
				// any other row fetches that city's counties.
				if (cityCurrentItem == 0 || cityCurrentItem > listCity.size() + 1) {
					subAdapter = new ArrayWheelAdapter<String>(WheelViewChooseAddressActivity.this, new String[] { "---" });
					choose_sub.setViewAdapter(subAdapter);
				} else {
					pid = listCity.get(cityCurrentItem - 1).getId() + "";
					httpPostType = GET_COUNTY;
					mHandler.post(runnable);
				}
			}
		});

	}

	// 设置滚轮adapter
	private void setAdapters() {

		// The lists are still empty here, so every wheel starts with an empty array until the
		// province reply arrives.
		proviceAdapter = new ArrayWheelAdapter<String>(this, countyToStringArray(listProvice));
		choose_Province.setViewAdapter(proviceAdapter);

		cityAdapter = new ArrayWheelAdapter<String>(this, countyToStringArray(listCity));
		choose_city.setViewAdapter(cityAdapter);

		subAdapter = new ArrayWheelAdapter<String>(this, countyToStringArray(listCounty));
		choose_sub.setViewAdapter(subAdapter);
	}

	/**
	 * 将List<CountyBean>转换成String[]，首项为"---"
	 */
	public String[] countyToStringArray(List<CountyBean> areaList) {
		String[] areas = null;
		// A non-empty list gets one extra leading slot; for example, names X and Y give {"---",
		// "X", "Y"}. An empty list gives an empty array with no placeholder.
		if (areaList.size() != 0 && areaList != null) {
			areas = new String[areaList.size() + 1];
			for (int i = 0; i < areaList.size() + 1; i++) {
				if (i == 0) {
					areas[0] = "---";
				} else {
					areas[i] = areaList.get(i - 1).getName();
				}
			}
		} else {
			areas = new String[0];
		}
		return areas;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_datetime_sure:
			// pickerdialog里面的确认按钮
			int proviceCurrentItem = choose_Province.getCurrentItem();
			int cityCurrentItem = choose_city.getCurrentItem();
			int countyCurrentItem = choose_sub.getCurrentItem();
			// Province and city must both be real rows. The county may stay on the placeholder, in
			// which case the result carries an empty name and id 0.
			if (proviceCurrentItem == 0) {
				ToastHelper.show(getApplicationContext(), "切换城市需要精确到市");
			} else if (cityCurrentItem == 0) {
				ToastHelper.show(getApplicationContext(), "切换城市需要精确到市");
			} else {
				String countyName = "";
				int countyId = 0;
				if (countyCurrentItem != 0) {
					countyName = listCounty.get(countyCurrentItem - 1).getName();
					countyId = listCounty.get(countyCurrentItem - 1).getId();
				}
				String proviceName = listProvice.get(proviceCurrentItem - 1).getName();
				String cityName = listCity.get(cityCurrentItem - 1).getName();
				int cityid = listCity.get(cityCurrentItem - 1).getId();
				Intent intent = new Intent();
				String lat = listCity.get(cityCurrentItem - 1).getLat();
				String lng = listCity.get(cityCurrentItem - 1).getLng();
				// 拿到数据，存入intent中返回
				intent.putExtra("province", proviceName);
				intent.putExtra("city", cityName);
				intent.putExtra("county", countyName);
				intent.putExtra("countyId", countyId);
				// The "id" extra is the city id as a string, and lat/lng also come from the city,
				// not the county.
				intent.putExtra("id", cityid + "");
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				// Confirm returns RESULT_OK with the extras; cancel finishes without setting a
				// result, so the caller sees RESULT_CANCELED.
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.btn_datetime_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Dispatches on httpPostType as it stands when this runs; the callback built here
			// copies that value, so its reply is routed to the matching level.
			switch (httpPostType) {
			case GET_PROVINCE:// 获取省信息
				// Level 1 sends no parent id; levels 2 and 3 pass pid.
				http.send(
					get,
					getUrl("api/city/citylinkage", 
						UrlHelpers.generateStringArrs("level"), 
							UrlHelpers.generateStringArrs("1")), new WheelViewChooseAddressCallBack(false, activityCallBackState));
				break;
			case GET_CITY:// 获取城市信息
				http.send(
					get,
					getUrl("api/city/citylinkage", 
						UrlHelpers.generateStringArrs("level","pid"),
							UrlHelpers.generateStringArrs("2",pid)),
								new WheelViewChooseAddressCallBack(false, activityCallBackState));
				break;
			case GET_COUNTY:// 获取区县信息
				http.send(
						get,
						getUrl("api/city/citylinkage", 
							UrlHelpers.generateStringArrs("level","pid"),
								UrlHelpers.generateStringArrs("3",pid)),
									new WheelViewChooseAddressCallBack(false, activityCallBackState)
						); 
				break;
			default:
				break;
			}

		}
	};
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProvinceList provinceList = null;
			switch (msg.what) {
			case GET_PROVINCE:
				provinceList = gson.fromJson(
					msg.obj.toString(), 
						ProvinceList.class
				);
				// An empty info list leaves the previous entries and adapter in place.
				if (provinceList.getInfo().size() != 0) {
					listProvice = provinceList.getInfo();
					proviceAdapter = new ArrayWheelAdapter<String>(
						WheelViewChooseAddressActivity.this,
							countyToStringArray(listProvice)
					);
					choose_Province.setViewAdapter(proviceAdapter);
				}
				break;
			case GET_CITY:
				provinceList = gson.fromJson(msg.obj.toString(), 
						ProvinceList.class);
				if (provinceList.getInfo().size() != 0) {
					listCity = provinceList.getInfo();
					cityAdapter = new ArrayWheelAdapter<String>(
							WheelViewChooseAddressActivity.this,
						countyToStringArray(provinceList.getInfo())
					);
					choose_city.setViewAdapter(cityAdapter);
					// A new city list makes any earlier county choice stale, so the county wheel
					// drops back to the placeholder and both wheels return to row 0; with the
					// county on row 0, confirm never reads the old listCounty.
					choose_city.setCurrentItem(0);
					subAdapter = new ArrayWheelAdapter<String>(
							WheelViewChooseAddressActivity.this,
							new String[] { "---" }
					);
					choose_sub.setViewAdapter(subAdapter);
					choose_sub.setCurrentItem(0);
				}
				break;
			case GET_COUNTY:
				provinceList = gson.fromJson(msg.obj.toString(), 
						ProvinceList.class);
				if (provinceList.getInfo().size() != 0) {
					listCounty = provinceList.getInfo();
					subAdapter = new ArrayWheelAdapter<String>(
							WheelViewChooseAddressActivity.this,
							countyToStringArray(provinceList.getInfo())
					);
					choose_sub.setViewAdapter(subAdapter);
					choose_sub.setCurrentItem(0);
					// Forces the county wheel to redraw with its new adapter.
					choose_sub.invalidate();
				}
				break;
			}
		}
	};

	/**
	 * Forwards a successful reply to mHandler tagged with the level its request asked for; failures
	 * are ignored, so that wheel stays as it was.
	 */
	private class WheelViewChooseAddressCallBack extends ApplicationCallBack {
		/**
		 * Copied when the callback is built inside runnable, so a later change to httpPostType
		 * does not alter where this reply goes.
		 */
		private final int type = httpPostType;

		public WheelViewChooseAddressCallBack(
				boolean showProgressBar, 
				MyActivityCallBackState activityCallBackState) {
			super(showProgressBar, activityCallBackState);
		}

		public WheelViewChooseAddressCallBack(MyActivityCallBackState activityCallBackState,
				FragmentManager fragmentManager, int layoutId) {
			super(activityCallBackState, fragmentManager, layoutId);
		}

		public WheelViewChooseAddressCallBack() {
			// Uses the activity's own callback state and fragment manager together with the
			// progress_small_view layout.
			super(WheelViewChooseAddressActivity.this.activityCallBackState,
					WheelViewChooseAddressActivity.this.getSupportFragmentManager(), R.layout.progress_small_view);
		}

		@Override
		public void onPSuccess(JSONObject t) throws JSONException {
			Message msg = new Message();
			msg.what = type;
			// The JSON travels as a string; handleMessage parses it again with gson into
			// ProvinceList.
			msg.obj = t.toString();
			switch (type) {
			case GET_PROVINCE:
				mHandler.sendMessage(msg);
				break;
			case GET_CITY:
				mHandler.sendMessage(msg);
				break;
			case GET_COUNTY:
				mHandler.sendMessage(msg);
				break;
			// Any other type is dropped without reaching mHandler.
			default:
				break;
			}

		}

		@Override
		public void onPFailure(JSONObject t) throws JSONException {

		}

	}
}

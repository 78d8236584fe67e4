/*
 * Shows an address passed in the "addr" intent extra as a marker on a Baidu map. onCreate sets up
 * the map at zoom 14 with zoom gestures off, then starts a background geocoding lookup. That
 * worker thread stores its result in addressList and signals uiCallback, which runs on the main
 * thread and moves the map to the first match and draws the marker. The lifecycle overrides hand
 * pause, resume and destroy on to the MapView.
 */
package com.gardatra.user.activity;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.gardatra.user.util.ToastHelper;

import java.util.List;
import java.util.Locale;

public class DisplayPositionActivity extends Activity implements
		View.OnClickListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	BitmapDescriptor biaoji;
	private Marker mMarkerA;
	/**
	 * 解析结果
	 */
	private List<Address> addressList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the SDK is ready when the layout's MapView is inflated.
		SDKInitializer.initialize(getApplication());
		setContentView(R.layout.display_position_layout);
		findViewById();
		// mMapView中获得BaiduMap的实例
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		// 设置是否显示建筑物3D效果
		mBaiduMap.setBuildingsEnabled(true);
		// 通过UISettings顶一个地图手势相关设置的接口
		mUiSettings = mBaiduMap.getUiSettings();
		// 是否允许缩放手势
		mUiSettings.setZoomGesturesEnabled(false);
		// 关闭放大缩小按钮
		mMapView.getChildAt(2).setVisibility(View.GONE);
		// Must be assigned before findLocation on the next line, because the worker thread reads
		// this field.
		geocoder = new Geocoder(this, Locale.CHINA);
		// A missing extra passes null, which getFromLocationName rejects with an exception;
		// findLocation catches and logs it, so the map keeps its default view.
		findLocation(getIntent().getStringExtra("addr"));
	}

	public void findViewById() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		findViewById(R.id.menu).setOnClickListener(this);
	}

	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * Only clears the map, which also removes the marker added by uiCallback.
	 */
	public void resetOverlay(View view) {
		clearOverlay(null);
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁地图
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids just close the screen.
		case R.id.menu:
			finish();
			break;
		case R.id.list_btn:
			finish();
			break;
		}
	}

	/**
	 * 地址解析。。。搜索
	 */
	private Geocoder geocoder;

	/**
	 * Geocoding does blocking I/O, so it runs on its own thread. Only the first match is
	 * requested, and message 0 is later used as that match's list index.
	 */
	private void findLocation(final String location) {
		Thread thread = new Thread() {
			public void run() {
				try {
					addressList = geocoder.getFromLocationName(location, 1);
					uiCallback.sendEmptyMessage(0);
				} catch (Exception e) {
					// On failure no message is sent, so no marker is drawn and the map stays at
					// its starting position.
					Log.e("WEI", "ERROR: " + e.toString());
					e.printStackTrace();
				}
			};
		};
		thread.start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage can
	 * safely touch the map.
	 */
	private Handler uiCallback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int index = msg.what;
			// The size check covers an empty result. For example, when nothing matches, size 0 is
			// not greater than index 0 and nothing is drawn.
			if (addressList != null && addressList.size() > index) {
				double lat = addressList.get(index).getLatitude();
				double lng = addressList.get(index).getLongitude();
				ToastHelper.show(getApplicationContext(), lat + "======" + lng);
				LatLng position = new LatLng(lat, lng);
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(position));
				biaoji = BitmapDescriptorFactory.fromResource(R.drawable.biaoji);
				mMarkerA = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(position).icon(biaoji));
			}
		};
	};

}

/*
 * Opens the screen for the map layout after starting the Baidu map SDK. onCreate does not call
 * findViewById(View) or initBaiDuMap. A caller must first give findViewById a root view holding
 * bmapView, because initBaiDuMap reads the map from mapView. After that, each tap on the map runs
 * addOverlayOptions, which builds marker options at the Config.lat/Config.longi point and inflates
 * a dialog layout.
 */
package com.gardatra.user.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.gardatra.user.util.Config;

public class AddressMapView extends BaseFragmentActivity {

	private BaiduMap baiduMap;
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The SDK is started with the application context before setContentView inflates the
		// layout, because the Baidu SDK must be started before a MapView is created.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.right_map_menu_layout);
	}
	
	/**
	 * Takes a root view and overloads, rather than overrides, Activity.findViewById(int), so the
	 * caller chooses where bmapView is looked up.
	 */
	public void findViewById(View view){
		mapView = (MapView) view.findViewById(R.id.bmapView);
	}
	
	/**
	 * 初始化 百度地图
	 */
	public void initBaiDuMap(){
		 
		baiduMap = mapView.getMap();
		baiduMap.setMapType(1);
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng point) {
				//点击百度地图
				addOverlayOptions();
			}
		});
		
	}
	
	/**
	 * 创建百度地图覆盖物选项
	 */
	public void addOverlayOptions(){
		
		//当前点
		LatLng ll = new LatLng(Config.lat, Config.longi);
		
		
		//创建图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.biaoji);//地点图标
		
		new MarkerOptions().position(ll).icon(bitmap);//创建覆盖点
		
		View.inflate(this, R.layout.dialog_pic_layout, null);

	}
}

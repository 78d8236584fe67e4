/*
 * Shows a map with one picture marker for each record in the intent's "data" list, either company
 * records (type "0") or designer records (type "1"). onCreate sets the zoom, then posts a runnable
 * 200 ms later whose message makes mHandler call initOverlay. For each record with nonzero
 * coordinates, initOverlay starts an AsyncTask that downloads an image, renders the maparker
 * layout to a bitmap on the UI thread, and adds a marker carrying the record under "info".
 * Clicking a record's marker opens its detail screen by uid. The me_where button adds one location
 * marker and centers the map on it.
 */
package com.gardatra.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.gardatra.user.domain.CompanyUserInfo;
import com.gardatra.user.domain.DesignerlistListItem;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.Request;

import java.util.ArrayList;

public class MapUserListFragmentActvity extends BaseFragmentActivity implements
		View.OnClickListener, BaiduMap.OnMarkerClickListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * 1 until the me_where marker has been added, then 0, so later taps only recenter the map.
	 */
	private int count = 1;

	/**
	 * Kept so onMarkerClick can tell the location marker apart from record markers.
	 */
	private Marker mMarkerA;

	BitmapDescriptor bdGround;
	private LatLng center;

	/**
	 * Coordinates that passed the nonzero check, in list order; the first one becomes the map
	 * center.
	 */
	private ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
	/**
	 * Shared by both task classes; each onProgressUpdate overwrites bitmap and marker with its own
	 * latest render.
	 */
	private Bitmap bitmap;
	private Marker marker;

	ArrayList<CompanyUserInfo> list;
	private ArrayList<DesignerlistListItem> listDesiger;

	/**
	 * "0" selects company records and "1" designer records; any other value adds no markers and
	 * leaves the center unchanged.
	 */
	private String type;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The Baidu SDK must be initialized before inflating a layout that contains a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.right_map_menu_layout);
		
		findViewById();
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
        // 获取地图控制器
		mBaiduMap = mMapView.getMap();
		
		// Later status updates in initOverlay and onClick only change the center, so this zoom
		// level of 14 remains.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		
		// Requires the MapView to have at least three children, since getChildAt returns null for
		// a missing index.
		mMapView.getChildAt(2).setVisibility(View.GONE);
		// Overlays are built 200 ms after creation, by way of runnable and then mHandler;
		// onDestroy removes both if they are still pending.
		mHandler.postDelayed(runnable, 200);
		mBaiduMap.setOnMarkerClickListener(this);

       

	};

	
	/**
	 * Created when the activity is constructed on the main thread, so initOverlay runs on the UI
	 * thread; the message contents are not read.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			initOverlay();
		}
		
	};
	
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			Message msg = new Message();
			
			// type must be a numeric string, because Integer.parseInt throws NumberFormatException
			// for null or non-digit input.
			msg.what = Integer.parseInt(type);
			
			mHandler.sendMessage(msg);
		}
	};
	
	// 初始化图层
	public void initOverlay() {
        // add marker overlay
		if(type.equals("0")){
		
			// For type "0", "data" must be an ArrayList of CompanyUserInfo; the cast is unchecked.
			list = (ArrayList<CompanyUserInfo>) getIntent().getSerializableExtra("data");
			for (int i = 0; i < list.size(); i++) {
				// An exception from one record is printed and the loop moves on to the next
				// record.
				try {
					
					double lat =list.get(i).getLat();
					double lng =list.get(i).getLng();
					// A zero coordinate counts as missing. For example, (31.2, 0) gets no marker
					// and is left out of latLngList.
					if (lat != 0 && lng != 0) {
						
						
						LatLng llD = new LatLng(lat, lng);
						String url = list.get(i).getLogo();
						// The marker appears later, when the download finishes, but the coordinate
						// is recorded at once for centering.
						loadImageView(url, llD,list.get(i));
						latLngList.add(llD);
					}
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			if(latLngList.size()!=0){
            	MapStatusUpdate msu = MapStatusUpdateFactory
        				.newLatLng(latLngList.get(0));
        		mBaiduMap.setMapStatus(msu);
            }else{
            	center = new LatLng(Config.lat, Config.longi);
        		MapStatusUpdate msu = MapStatusUpdateFactory
        				.newLatLng(center);
        		mBaiduMap.setMapStatus(msu);
            }
            
		}else if(type.equals("1")){
		    	
		    	listDesiger = (ArrayList<DesignerlistListItem>) getIntent().getSerializableExtra("data");
				// Unlike the company branch, this loop has no per-item catch.
				for (int i = 0; i < listDesiger.size(); i++) {
					
					
					double lat =listDesiger.get(i).getLat();
					double lng =listDesiger.get(i).getLng();
					if (lat != 0 && lng != 0) {
						
						
						LatLng latLd = new LatLng(lat, lng);
						String url = listDesiger.get(i).getCover();
						// Designer markers use the cover image instead of a logo.
						new ImageLoadTask(getApplicationContext(),url,latLd,listDesiger.get(i)).execute(url);
						latLngList.add(latLd);
					}
					
				}
				if(latLngList.size()!=0){
	            	MapStatusUpdate msu = MapStatusUpdateFactory
	        				.newLatLng(latLngList.get(0));
	        		mBaiduMap.setMapStatus(msu);
	            }else{
	            	center = new LatLng(Config.lat, Config.longi);
	        		MapStatusUpdate msu = MapStatusUpdateFactory
	        				.newLatLng(center);
	        		mBaiduMap.setMapStatus(msu);
	            }
		    	
		    }
		
		

		
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			public void onMarkerDrag(Marker marker) {
			}

			public void onMarkerDragEnd(Marker marker) {
				Toast.makeText(
						MapUserListFragmentActvity.this,
						"拖拽结束，新位置：" + marker.getPosition().latitude + ", "
								+ marker.getPosition().longitude,
						Toast.LENGTH_LONG).show();
			}

			public void onMarkerDragStart(Marker marker) {
			}
		});
	}

	/**
	 * This no-argument overload binds the views; it must run after setContentView and before
	 * mMapView is used.
	 */
	public void findViewById() {
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.list_btn).setOnClickListener(this);
		findViewById(R.id.me_where).setOnClickListener(this);
	}
	

	public void clearOverlay(View view) {
		// Removes every overlay, including the me_where marker.
		mBaiduMap.clear();
	}


	/**
	 * Rebuilds the markers from the same intent extras.
	 */
	public void resetOverlay(View view) {
		clearOverlay(null);
		initOverlay();
	}



	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The delayed overlay callback, and its message, must not reach the destroyed map.
		mHandler.removeCallbacksAndMessages(null);
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		mMapView.onDestroy();
		super.onDestroy();
		// Released only if me_where created it.
		if (bdGround != null)
			bdGround.recycle();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// menu and list_btn both just close this screen.
		case R.id.menu:
			finish();
			break;
		case R.id.list_btn:
			finish();
			break;
		case R.id.me_where:
			// Reads Config.lat and Config.longi again on each tap.
			LatLng latLd = new LatLng(Config.lat, Config.longi);
			if (count == 1) {

				// Created once and reused if the marker is added again.
				if (bdGround == null)
					bdGround = BitmapDescriptorFactory
							.fromResource(R.drawable.me);
				OverlayOptions ooD = new MarkerOptions().position(latLd)
						.icon(bdGround).perspective(false).zIndex(7);
				mMarkerA = (Marker) (mBaiduMap.addOverlay(ooD));
				count = 0;

			}
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLd);
			mBaiduMap.setMapStatus(msu);
			break;
		default:
			break;
		}

	}


	public void loadImageView(String url,LatLng latLng,CompanyUserInfo info) {
		
		// Returns at once; the marker is added later on the UI thread.
		new ImageLoadCompanyTask(getApplicationContext(),url,latLng,info).execute(url);

	}

	
	/**
	 * The background step downloads and decodes the image; the UI step builds the marker. The url
	 * field is used, not the execute parameters.
	 */
	public class ImageLoadCompanyTask extends AsyncTask<String, Void, Void> {
		String url;
		private Bitmap bitmapImage;
		private LatLng latLng;
		private CompanyUserInfo info;

		public ImageLoadCompanyTask(Context context, String url,LatLng latLng,CompanyUserInfo info) {
			this.url = url;
			this.latLng = latLng;
			this.info =info;
		}

		@Override
		protected Void doInBackground(String... params) {
			// 获取图片
			bitmapImage = BitmapFactory.decodeStream(Request.HandlerData(url));

			// Hands over to onProgressUpdate on the UI thread, where views and overlays may be
			// touched; that step does nothing if the task was cancelled.
			publishProgress();

			return null;

		}

		@Override
		public void onProgressUpdate(Void... values) {
			if (!isCancelled()) {


				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.maparker,
						null);
				ImageView img = (ImageView) view.findViewById(R.id.imageView1);
				// A failed download or decode leaves null, which falls back to
				// Config.defaultMainimg.
				if(bitmapImage==null){
					
					img.setImageResource(Config.defaultMainimg);
				}else{
					
					img.setImageBitmap(bitmapImage);
				}
				
				view.setDrawingCacheEnabled(true);
				// In UNSPECIFIED mode the 256 is only a hint, so the layout takes its natural
				// size, and the drawing cache captures it at that size.
				view.measure(View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.UNSPECIFIED));
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				view.buildDrawingCache();
		        bitmap = view.getDrawingCache();
		        

				OverlayOptions ooD = new MarkerOptions().position(latLng)
						.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
						.perspective(false).zIndex(7);
				
				marker =(Marker) mBaiduMap.addOverlay(ooD);
				// onMarkerClick reads this record back under the "info" key.
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				marker.setExtraInfo(bundle);
			}
		}

	}
	
	
	/**
	 * Same flow as ImageLoadCompanyTask, but for DesignerlistListItem, and it sets the decoded
	 * bitmap with no fallback image.
	 */
	public class ImageLoadTask extends AsyncTask<String, Void, Void> {
		String url;
		private Bitmap bitmapImage;
		private LatLng latLng;
		private DesignerlistListItem info;

		public ImageLoadTask(Context context, String url,LatLng latLng,DesignerlistListItem info) {
			this.url = url;
			this.latLng = latLng;
			this.info =info;
		}

		@Override
		protected Void doInBackground(String... params) {
			// 获取图片
			bitmapImage = BitmapFactory.decodeStream(Request.HandlerData(url));

			publishProgress();

			return null;

		}

		@Override
		public void onProgressUpdate(Void... values) {
			if (!isCancelled()) {

				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.maparker,
						null);
				ImageView img = (ImageView) view.findViewById(R.id.imageView1);
				img.setImageBitmap(bitmapImage);
				view.setDrawingCacheEnabled(true);
				view.measure(View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.UNSPECIFIED));
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				view.buildDrawingCache();
		        bitmap = view.getDrawingCache();
		        
				OverlayOptions ooD = new MarkerOptions().position(latLng)
						.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
						.perspective(false).zIndex(7);
				
				marker =(Marker) mBaiduMap.addOverlay(ooD);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				marker.setExtraInfo(bundle);
			}
		}

	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		// The me_where marker carries no "info" bundle and opens no page.
		if(marker == mMarkerA){
			return true;
		}
		// The cast matches because every record marker was built under the same type value.
		if(type.equals("0")){
			
			CompanyUserInfo info = (CompanyUserInfo) marker.getExtraInfo().get("info");
			Intent intent = new Intent(getApplicationContext(),CompanyInfoFreagmentActivity.class);
			// The record's uid is passed as the "id" extra to the detail screen.
			intent.putExtra("id", info.getUid());
			startActivity(intent);
		}else if(type.equals("1")){
			
			DesignerlistListItem info = (DesignerlistListItem) marker.getExtraInfo().get("info");
			Intent intent = new Intent(getApplicationContext(),ShiJiInfoFreagmentActivity.class);
			intent.putExtra("id", info.getUid());
			startActivity(intent);
		}
		
		return true;
	}


}

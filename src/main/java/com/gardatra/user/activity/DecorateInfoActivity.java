/*
 * Collects a decoration request (name, phone, location, community, floor area, description,
 * server-defined attributes and captioned photos) and posts it to the server as one multipart
 * request. onCreate reads the launch extras, wires the views, then fetches the attribute
 * definitions and builds one clickable row per attribute. Single-choice rows open a picker that
 * calls back into sure, and multi-choice rows start CheckActivity and return through
 * onActivityResult. Both paths meet in toJsonAllArrtData, which keeps one SendArrtItem per
 * attribute id and writes the chosen text into the row last clicked. Photos come in through
 * getPhoto, are previewed, and are only committed to the grid and the send lists when the sure
 * button is pressed; sendDecorate2 then validates the fields and uploads everything.
 */
package com.gardatra.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.gardatra.user.adapter.AddPhotoAdapter;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.domain.SendArrtItem;
import com.gardatra.user.domain.SubscribeItem;
import com.gardatra.user.domain.SubscribeValue;
import com.gardatra.user.domain.Subscribelist;
import com.gardatra.user.interfaces.GetPhotoInterfaces;
import com.gardatra.user.interfaces.OnePickViewInterface;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.ImageTools;
import com.gardatra.user.util.Logger;
import com.gardatra.user.util.ToastHelper;
import com.gardatra.user.util.ToolHelper;
import com.gardatra.user.util.UrlHelpers;
import com.gardatra.user.view.DoTakePhoto;
import com.gardatra.user.view.OnePickView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DecorateInfoActivity extends BaseFragmentActivity implements OnClickListener,GetPhotoInterfaces,OnePickViewInterface{

	private TextView phone,nicknamevalue,where,community,floor_space_text,intro_text,textnum;
	private ImageView imageviewphoto;
	private EditText photoMessage;
	private GridView gridView;
	private RelativeLayout upimagetitle;
	/**
	 * Bitmaps handed to AddPhotoAdapter at construction; the grid shows the photos committed so
	 * far.
	 */
	private ArrayList<Bitmap> list = new ArrayList<Bitmap>();
	private AddPhotoAdapter adapter;
	private Bitmap addApaterBitmap;
	private DoTakePhoto dialog;
	private File url,photoFile;
	private String outputFile;
	private Button clear;
	/**
	 * sendPhotoInfo and sendPhotoFile are parallel: index i in each belongs to the same photo. The
	 * sure branch appends to both and the delete dialog removes from both, and sendDecorate2
	 * relies on that alignment to pair file pic{i} with its caption.
	 */
	private List<String> sendPhotoInfo = new ArrayList<String>();
	private List<File> sendPhotoFile = new ArrayList<File>();
	/**
	 * Holds at most one entry per attribute id, because toJsonAllArrtData drops any earlier entry
	 * for the same id before adding the new one.
	 */
	private ArrayList<SendArrtItem> sendDataList = new ArrayList<SendArrtItem>();
	private boolean isClear = false;
	/**
	 * Value TextView of the attribute row clicked last; toJsonAllArrtData writes into it, so an
	 * attribute result is only shown correctly after a click on that row.
	 */
	TextView sendText;
	/**
	 * cityid "0" means no location has been chosen and blocks submission; id is sent as respond_id
	 * and stays "0" unless the launch intent supplies one.
	 */
	private String id = "0",type = "0",cityid = "0";
	List removeList = new ArrayList();
	private LinearLayout decorate_natrue_layput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decorate_info);
		// The launching intent must carry a "type" extra. Only when it differs from "0" is an "id"
		// extra read.
		type = getIntent().getStringExtra("type");
		if(!type.equals("0")){
			id = getIntent().getStringExtra("id");
		}
		findViewId();
		getArrt();
	}
	
	public void findViewId(){
		findViewById(R.id.back).setOnClickListener(this);
		decorate_natrue_layput = (LinearLayout) findViewById(R.id.decorate_natrue_layput);
		findViewById(R.id.send).setOnClickListener(this);
		phone = (TextView) findViewById(R.id.phone);
		nicknamevalue = (TextView) findViewById(R.id.nickNameTextView);
		community = (TextView) findViewById(R.id.community);
		where = (TextView) findViewById(R.id.where);
		floor_space_text = (TextView) findViewById(R.id.floor_space_text);
		intro_text = (TextView) findViewById(R.id.intro_text);
		upimagetitle = (RelativeLayout) findViewById(R.id.upImageLayout);
		imageviewphoto = (ImageView) findViewById(R.id.imageView1);
		photoMessage = (EditText) findViewById(R.id.photoMessageEdit);
		textnum = (TextView) findViewById(R.id.textView1);
		findViewById(R.id.sure).setOnClickListener(this);
		// The photo preview panel and the delete toggle stay hidden until a photo is picked or
		// committed.
		upimagetitle.setVisibility(View.GONE);
		clear = (Button) findViewById(R.id.clear);
		clear.setOnClickListener(this);
		clear.setVisibility(View.GONE);
		photoMessage.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				temp = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				int number = 30 - s.length();
				// Shows the caption length against 30, e.g. "12/30".
				textnum.setText(s.length()+"/30");
			}
		});
		adapter = new AddPhotoAdapter(this, list);
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(adapter);
		gridView.setFocusable(false);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the last grid cell opens the photo chooser, and only while the grid has
				// fewer than 3 cells. Any other cell is handled only in delete mode, where its
				// position is stored for the confirmation dialog.
				if(position + 1 == gridView.getCount() && gridView.getCount() < 3){
					dialog = new DoTakePhoto( DecorateInfoActivity.this, DecorateInfoActivity.this, DecorateInfoActivity.this.getWindowManager(), false,DecorateInfoActivity.this);
					dialog.init();
				}else{
					if(isClear){
						isPosition = position;
						exitLogin("您确定删除户型图吗");
					}
				}
			}
		});
		// The phone field is prefilled from the logged-in user when one exists.
		if(Config.userData == null){
			phone.setText("");
		}else{
			phone.setText(Config.userData.getMobile());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Request codes 101 to 105 tell onActivityResult which text field receives the edited
		// value.
		case R.id.nickname_layout:
			startActivityIntent(101, "编辑称呼",nicknamevalue.getText().toString(), "请输入您的称呼", 30);
			break;
		case R.id.phone_layout:
			startActivityIntent(105, "编辑手机号码",phone.getText().toString(), "请输入手机号码",11);
			break;
		// Request 106 returns province, city and county names plus ids, which become the address
		// text and cityid.
		case R.id.where_layout:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), WheelViewChooseAddressActivity.class);
			startActivityForResult(intent, 106);
			break;
		case R.id.community_layout:
			startActivityIntent(102, "编辑小区名称",community.getText().toString(), "请输入小区名称", 30);
			break;
		case R.id.floor_space_layout:
			startActivityIntent(103, "编辑房屋面积",floor_space_text.getText().toString(), "请输入房屋面积", 10);
			break;
		case R.id.intro_text_layout:
			startActivityIntent(104, "编辑装修描述",intro_text.getText().toString(), "请输入装修描述", 500);
			break;
		// Toggles delete mode: every adapter position's selection flag is set to match the new
		// mode and the button label switches.
		case R.id.clear:
			if(isClear){
				clear.setText("删除");
				isClear = false;
				for(int i = 0; i<adapter.list.size();i++){
					adapter.getIsSelected().put(i, false);
				}
				adapter.notifyDataSetChanged();
			}else{
				clear.setText("取消");
				isClear = true;
				for(int i = 0; i<adapter.list.size();i++){
					adapter.getIsSelected().put(i, true);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.send:
			sendDecorate2();
			break;
		case R.id.backBtn:
			upimagetitle.setVisibility(View.GONE);
			break;
		case R.id.sure:
			// Commits the previewed photo: the file set in getPhoto, the caption and the bitmap
			// are appended in the same step, so their indices stay aligned.
			sendPhotoFile.add(url);//发送的文件集合
			sendPhotoInfo.add(photoMessage.getText().toString());
			adapter.AddBitmap(addApaterBitmap);
			if(adapter.list.size()>0){
				clear.setVisibility(View.VISIBLE);
			}
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
			upimagetitle.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Requests the attribute definitions with from_id=16. A non-empty info list shows the
	 * container and builds rows; an empty one hides it.
	 */
	public void getArrt() {
		http.send(get, UrlHelpers.generateDefaultHostUrl("api/attr/attrlist", 
						UrlHelpers.generateStringArrs("from_id"), 
						UrlHelpers.generateStringArrs("16")), 
				new ApplicationCallBack(activityCallBackState,
						getSupportFragmentManager(), R.layout.progress_big_view) {

			@Override
			public void onPSuccess(JSONObject json) throws JSONException {
				Logger.e("属性返回值",json.toString());
				Subscribelist list = gson.fromJson(json.toString(), Subscribelist.class);
				if(list != null && list.getInfo().size() != 0){
					decorate_natrue_layput.setVisibility(View.VISIBLE);
					addArrtLayout(list.getInfo());
				}else{
					decorate_natrue_layput.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPFailure(JSONObject json)throws JSONException {
			}
		});
	}
	/**
	 * Inflates one row per attribute into decorate_natrue_layput and stores the row index as its
	 * tag so the shared click logic can find its SubscribeItem.
	 */
	public void addArrtLayout(List<SubscribeItem> list){
		View[] view = new View[list.size()];
		TextView[] title = new TextView[list.size()];
		final TextView[] value = new TextView[list.size()];
		LinearLayout[] line = new LinearLayout[list.size()];
		for(int i = 0;i<list.size();i++){
			view[i] = View.inflate(this, R.layout.decorate_info_item, null);
			title[i] = (TextView) view[i].findViewById(R.id.companynatruename);
			value[i] = (TextView) view[i].findViewById(R.id.companynatruevalue);
			line[i] = (LinearLayout) view[i].findViewById(R.id.layout);
			title[i].setText(list.get(i).getName());
			value[i].setText("");
			// With 3 attributes, rows 0 and 1 keep their inner layout visible and row 2 hides it.
			if(i == list.size() - 1){
				line[i].setVisibility(View.GONE);
			}else{
				line[i].setVisibility(View.VISIBLE);
			}
			decorate_natrue_layput.addView(view[i]);
		}
		
		for(int k = 0;k<view.length;k++){
			view[k].setTag(k);
			final List<SubscribeItem> list2 = list;
			view[k].setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The tag maps the click back to the attribute index. sendText is set before
					// any picker opens so the result lands in this row.
					int tag = (Integer) v.getTag();
					int multi = list2.get(tag).getMulti();
					sendText = value[tag];
					// single choice uses a picker, multiple choice opens CheckActivity
					if(multi == 0){
						// The picker receives the value strings in the same order as
						// onePickDataList, so the index it returns to sure selects the matching
						// SubscribeValue.
						onePickDataList = list2.get(tag).getValue();
						String[] data = new String[onePickDataList.size()];
						for(int t =0;t<onePickDataList.size();t++){
							data[t] = onePickDataList.get(t).getValue();
						}
						OnePickView onePickView = new OnePickView(getWindowManager(), DecorateInfoActivity.this, DecorateInfoActivity.this, value[tag], data);
						onePickView.init();
					}else{
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), CheckActivity.class);
						// The whole value list is passed to CheckActivity; its selection comes
						// back under request 100 as the "data" extra.
						intent.putExtra("title",(Serializable)list2.get(tag).getValue());
						startActivityForResult(intent, 100);
					}
				}
			});
		}
	}
	@Override
	public void change() {
		
	}
	@Override
	public void getPhoto(final File file) {
		new AsyncTask<Void, Void,Bitmap> (){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Bitmap doInBackground(Void... params) {
				// Decodes a sampled bitmap off the main thread, then scales by an integer factor
				// of width/600. A 1300-pixel-wide image gives SCALE 2 and becomes 650 wide, and
				// the scaled copy is written via savePhotoToSDCard. A 500-pixel-wide image gives
				// SCALE 0 and is kept as decoded with nothing written.
				Bitmap oldBitmap = ImageTools.decodeSampledBitmapFromFile(
						file.toString(), 600);
				if(oldBitmap == null){
					return null;
				}
				// url is assigned here and read later by the sure branch, so a commit uses the
				// last successfully decoded photo.
				url = file;
				outputFile = url.getPath();
				int SCALE = oldBitmap.getWidth() / 600;
				Bitmap bitmap = oldBitmap;
				if(SCALE != 0){
					bitmap = ImageTools.zoomBitmap(oldBitmap,oldBitmap.getWidth() / SCALE, oldBitmap.getHeight() / SCALE);
					photoFile = ImageTools.savePhotoToSDCard(bitmap, url.getPath());//生成文件
					if(!oldBitmap.equals(bitmap)){
						oldBitmap.recycle();
					}
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				// A failed decode returns null, and then no preview is shown.
				if(result != null){
					addApaterBitmap = result;
					upimagetitle.setVisibility(View.VISIBLE);
					imageviewphoto.setImageBitmap(result);
				}
			}
			
		}.execute();
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with no Intent are ignored entirely.
		if(data != null && !data.equals("")){
			if(requestCode == 100){
				toJsonAllArrtData((List)data.getSerializableExtra("data"));
			}else if(requestCode == 101){
				nicknamevalue.setText(data.getExtras().getString("data"));
			}else if(requestCode == 102){
				community.setText(data.getExtras().getString("data"));
			}else if(requestCode == 103){
				floor_space_text.setText(data.getExtras().getString("data"));
			}else if(requestCode == 104){
				intro_text.setText(data.getExtras().getString("data"));
			}else if(requestCode == 105){
				phone.setText(data.getExtras().getString("data"));
			}else if(requestCode == 106){
				if(data != null && !data.equals("")){
					String provinceString = data.getExtras().getString("province");
					String cityString = data.getExtras().getString("city");
					String countyString = data.getExtras().getString("county");
					String id = data.getExtras().getString("id");
					int countyId = data.getExtras().getInt("countyId",0);
					where.setText(provinceString + cityString + countyString);
					// A county id of 0 means only a city was chosen, so the returned id string is
					// used; otherwise the county id, e.g. 1203, becomes "1203".
					if(countyId == 0){
						cityid = id;
					}else{
						cityid = countyId + "";
					}
				}
			}else{
				// Any other request code is passed to the photo chooser dialog, which exists only
				// once the add-photo cell has been tapped.
				dialog.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	private List<SubscribeValue> onePickDataList;
	@Override
	public void sure(String data,TextView v) {
		// The picker reports the chosen index as text. It is wrapped in a one-element list so
		// single and multiple choice share toJsonAllArrtData.
		int dataCheckNum = Integer.parseInt(data);
		List<SubscribeValue> list = new ArrayList<SubscribeValue>();
		list.add(onePickDataList.get(dataCheckNum));
		toJsonAllArrtData(list);
	}
	
	/**
	 * Takes the attribute id from the first value, removes earlier entries for that id, and stores
	 * every chosen value id. The display text joins the values with commas, e.g. values A and B
	 * give "A,B". An empty or null list changes nothing.
	 */
	public void toJsonAllArrtData(List<SubscribeValue> list){
		if(list == null || list.size() == 0){
			return;
		}
		for(SendArrtItem item:sendDataList){
			if(item.getAttr_id().equals(list.get(0).getAttr_id())){
				removeList.add(item);
			}
		}
		if(removeList!=null&&removeList.size()!=0){
			sendDataList.removeAll(removeList);
		}
		SendArrtItem item = new SendArrtItem();
		item.setAttr_id(list.get(0).getAttr_id());
		String[] val_id = new String[list.size()];
		String textMessage = null;
		for(int i = 0;i<list.size();i++){
			val_id[i] = list.get(i).getId();
			if(i == 0){
				textMessage = list.get(i).getValue();
			}else{
				textMessage += "," + list.get(i).getValue();
			}
		}
		item.setVal_id(val_id);
		sendText.setText(textMessage);
		sendDataList.add(item);
	}

	/**
	 * Checks run in order: empty name, then no location (cityid "0"), then the phone format. The
	 * first failure shows a toast and sends nothing.
	 */
	public void sendDecorate2(){
		if(TextUtils.isEmpty(nicknamevalue.getText().toString())){
			ToastHelper.show(getApplicationContext(), "称呼不能为空");
		}else if(cityid.equals("0")){
			ToastHelper.show(getApplicationContext(), "所在地不能为空");
		}else{
			// attrs carries sendDataList as JSON, one object per attribute with its value ids.
			String jsonString = gson.toJson(sendDataList);
			Logger.e("生成的json",jsonString);
			RequestParams params = new RequestParams();
			if(Config.userData == null){
				// uid is "0" when no user is logged in.
				params.addBodyParameter("uid","0");
			}else{
				params.addBodyParameter("uid",Config.userData.getId());
			}
			params.addBodyParameter("name", nicknamevalue.getText().toString());
			if(ToolHelper.isMobileNO(phone.getText().toString())){

			}else{
				ToastHelper.show(getApplicationContext(), "请输入正确的手机号");
				return;
			}
			params.addBodyParameter("mobile", phone.getText().toString());
			params.addBodyParameter("addr", where.getText().toString());
			params.addBodyParameter("city_id", cityid+"");
			params.addBodyParameter("intro", intro_text.getText().toString());
			params.addBodyParameter("home_name", community.getText().toString());
			params.addBodyParameter("type_id", type+"");
			params.addBodyParameter("respond_id", id);
			params.addBodyParameter("attrs", jsonString);
			params.addBodyParameter("area", floor_space_text.getText().toString());
			Map<String,Object> map = new HashMap<String,Object>();
			// Files become parts pic0, pic1 and so on. Only non-empty captions go into the map,
			// keyed by the same part name, and "photos" is omitted when no caption was given.
			for (int i = 0; i < sendPhotoFile.size(); i++) {
				params.addBodyParameter("pic"+i, sendPhotoFile.get(i));
				if(sendPhotoInfo.get(i)!=null && !sendPhotoInfo.get(i).equals("")){
					map.put("pic"+i, sendPhotoInfo.get(i));
				}
			}
			if(map.size()!=0){
				params.addBodyParameter("photos", gson.toJson(map));
			}
			
			http.send(post,UrlHelpers.generateDefaultHostUrl("api/tenders/publish"), params,new ApplicationCallBack(activityCallBackState,
					getSupportFragmentManager(), R.layout.progress_big_view) {
				@Override
				public void onPSuccess(JSONObject json) throws JSONException {
					// The server's info message is shown in both outcomes; only success closes the
					// form.
					ToastHelper.show(getApplicationContext(), json.getString("info"));
					finish();
				}
				@Override
				public void onPFailure(JSONObject json) throws JSONException {
					ToastHelper.show(getApplicationContext(), json.getString("info"));
				}
			});
		}
		
	}
	/**
	 * Shows a confirmation dialog; isPosition must already hold the grid position being deleted.
	 */
	public void exitLogin(String title){
		View view = View.inflate(this, R.layout.dialog_exit_layout, null);
		final Dialog exit_dialog = new Dialog(this,R.style.FullHeightDialog);
		TextView titleTc = (TextView) view.findViewById(R.id.textView2);
		titleTc.setText(title);
		OnClickListener exit_dialog_listener = new OnClickListener() {
			private TextView textview;
			@Override
			public void onClick(View v) {
				// The dialog closes for either button; confirm then removes the photo at the
				// stored position from the adapter and from the files and captions to send.
				exit_dialog.dismiss();
				switch (v.getId()) {
				case R.id.closeDialogId:
					exit_dialog.dismiss();
					break;
				case R.id.sureDialog:
					// Removes the same index from the adapter and both send lists to keep them
					// aligned.
					adapter.list.remove(adapter.list.get(isPosition));
					sendPhotoFile.remove(isPosition);
					sendPhotoInfo.remove(isPosition);
					adapter.notifyDataSetInvalidated();
					break;
				}
			}
		};
		Button closeDialogId = (Button) view.findViewById(R.id.closeDialogId);
		Button sureDialog = (Button) view.findViewById(R.id.sureDialog);
		closeDialogId.setOnClickListener(exit_dialog_listener);
		sureDialog.setOnClickListener(exit_dialog_listener);
		exit_dialog.setContentView(view);
		exit_dialog.show();
	}
	/**
	 * Grid position chosen for deletion, set by the grid click handler before exitLogin runs.
	 */
	int isPosition;
}

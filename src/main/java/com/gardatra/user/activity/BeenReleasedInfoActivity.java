/*
 * Shows one tender order fetched by its id and lets the user edit it and send it back only when
 * the status extra is 6. onCreate reads the extras, binds the views, then requests the order
 * detail. The response fills the text rows and the photo grid adapter, and inflates one row per
 * attribute while seeding sendDataList with each attribute's current selection. Edits come back
 * through onActivityResult request codes, the OnePickView sure callback and DoTakePhoto's
 * getPhoto, and toJsonAllArrtData replaces an attribute's entry in sendDataList. sendDecorate
 * posts the fields, the attribute list as JSON and the adapter's photos, while photo uploads and
 * deletions change the adapter's list directly.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.gardatra.user.adapter.TenderItemInfoAddPhotoAdapter;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.domain.SendArrtItem;
import com.gardatra.user.domain.SubscribeValue;
import com.gardatra.user.domain.Subscribelist;
import com.gardatra.user.domain.TenderItemInfo;
import com.gardatra.user.domain.TenderItemInfoArrtItem;
import com.gardatra.user.domain.TenderItemInfoAttriButesItem;
import com.gardatra.user.domain.TenderItemInfoPhotoItem;
import com.gardatra.user.domain.cases;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeenReleasedInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener, GetPhotoInterfaces, OnePickViewInterface {
	/**
	 * Order id from the "id" extra, sent as tenderid to the detail request and as id to the edit
	 * post.
	 */
	private String tenderId;

	private TextView nicknamevalue;
	private TextView phone;
	private TextView community;
	private TextView where;
	private TextView floor_space_text;
	private TextView order_num;
	private TextView intro_text;
	private RelativeLayout upimagetitle;
	private List<String> sendPhotoInfo = new ArrayList<String>();
	private List<File> sendPhotoFile = new ArrayList<File>();

	/**
	 * Grid position chosen for deletion; set before the confirmation dialog opens and read when
	 * the deletion is confirmed.
	 */
	private int isPosition;
	/**
	 * Value label of the attribute row tapped last; toJsonAllArrtData writes the chosen text into
	 * it, so a row must be tapped before any picker result arrives.
	 */
	TextView sendText;

	/**
	 * Options of the single-choice attribute opened last; sure indexes into this list.
	 */
	private List<SubscribeValue> onePickDataList;
	/**
	 * Region id sent as city_id; it starts from the loaded order and is replaced when an address
	 * is picked.
	 */
	private String cityId;
	private String checkArrtId;

	private ImageView imageviewphoto;
	private EditText photoMessage;
	private TextView textnum;
	// 图片地址
	private File url;
	/**
	 * Caption captured when the upload is confirmed and stored as the uploaded photo's title.
	 */
	private String photoMsg;
	private File photoFile;
	// 预约列表
	Subscribelist allArrtlist;
	private String outputFile;
	/**
	 * Order status from the intent, default 0; only 6 enables editing, and every other value gives
	 * a read-only view.
	 */
	public int status;
	private Bitmap addApaterBitmap;
	private TenderItemInfoAddPhotoAdapter adapter;
	private GridView gridView;
	private DoTakePhoto dialog;
	private LinearLayout decorate_natrue_layput;
	/**
	 * One entry per attribute id with its selected value ids, serialized as the attrs parameter by
	 * sendDecorate.
	 */
	private ArrayList<SendArrtItem> sendDataList = new ArrayList<SendArrtItem>();
	private Button clear;
	/**
	 * Delete mode of the photo grid, toggled by the clear button; while true, tapping a photo cell
	 * asks whether to delete it.
	 */
	private boolean isClear = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.been_released_info);

		status = getIntent().getIntExtra("status", 0);
		tenderId = getIntent().getStringExtra("id");
		findViewId();
		// The detail request runs after the views are bound, because its callback writes into them
		// and into decorate_natrue_layput.
		getTenderidDetail();
	}

	public void findViewId() {

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		decorate_natrue_layput = (LinearLayout) findViewById(R.id.decorate_natrue_layput);
		findViewById(R.id.send).setOnClickListener(this);
		phone = (TextView) findViewById(R.id.phone);
		nicknamevalue = (TextView) findViewById(R.id.nickNameTextView);
		community = (TextView) findViewById(R.id.community);
		where = (TextView) findViewById(R.id.where);
		floor_space_text = (TextView) findViewById(R.id.floor_space_text);
		order_num = (TextView) findViewById(R.id.order_numimage_textView);
		intro_text = (TextView) findViewById(R.id.intro_text);
		upimagetitle = (RelativeLayout) findViewById(R.id.upImageLayout);
		imageviewphoto = (ImageView) findViewById(R.id.imageView1);
		photoMessage = (EditText) findViewById(R.id.photoMessageEdit);
		textnum = (TextView) findViewById(R.id.textView1);
		findViewById(R.id.sure).setOnClickListener(this);
		// The caption panel stays hidden until getPhoto has a decoded image to preview.
		upimagetitle.setVisibility(View.GONE);
		clear = (Button) findViewById(R.id.clear);
		clear.setOnClickListener(this);

		photoMessage.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the typed length against 30, e.g. 12 characters show 12/30.
				int number = 30 - s.length();
				textnum.setText(s.length() + "/30");
			}
		});
		// 照片
		adapter = new TenderItemInfoAddPhotoAdapter(status,
				BeenReleasedInfoActivity.this, getSupportFragmentManager(),
				list);
		gridView = (GridView) findViewById(R.id.gridView1);
		// The adapter was built with the list field, which is non-null here because field
		// initializers run before onCreate; setTextValue later replaces that field.
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Read-only orders open every photo of list in the pager, starting at index 0
				// whichever cell was tapped.
				if (status != 6) {
					ArrayList<cases> listCases = new ArrayList<cases>();
					for (int i = 0; i < list.size(); i++) {
						cases item = new cases();
						item.setId(list.get(i).getId());
						item.setTop(list.get(i).getPhoto());
						listCases.add(item);
					}
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(getApplicationContext(),
							ImagePagerActivity.class);
					intent.putExtra("image_urls", listCases);
					intent.putExtra("image_index", 0);
					startActivity(intent);
				} else {
					// In edit mode the last cell opens the photo picker while the grid has fewer
					// than 10 cells, e.g. with 4 cells a tap on position 3 opens DoTakePhoto, but
					// at 10 cells that tap falls through to the delete branch.
					if ((position + 1) == gridView.getCount()
							&& gridView.getCount() < 10) {
						dialog = new DoTakePhoto(BeenReleasedInfoActivity.this,
								BeenReleasedInfoActivity.this,
								getWindowManager(), false,
								BeenReleasedInfoActivity.this);
						dialog.init();
					} else if (isClear) {
						isPosition = position;
						exitLogin("您确定删除户型图吗？");
					}
				}
			}
		});
		// Shows the signed-in user's mobile until the detail response replaces it with the order's
		// own.
		phone.setText(Config.userData.getMobile());
		// Read-only mode hides the edit markers, the send and clear buttons and the labels'
		// drawables.
		if (status != 6) {
			findViewById(R.id.moneyimageView1).setVisibility(View.INVISIBLE);
			findViewById(R.id.phone_image).setVisibility(View.INVISIBLE);
			findViewById(R.id.where_image).setVisibility(View.INVISIBLE);
			findViewById(R.id.community_image).setVisibility(View.INVISIBLE);
			findViewById(R.id.floor_space_image).setVisibility(View.INVISIBLE);
			findViewById(R.id.message_imageView).setVisibility(View.INVISIBLE);
			findViewById(R.id.line).setVisibility(View.GONE);
			findViewById(R.id.send).setVisibility(View.GONE);
			findViewById(R.id.clear).setVisibility(View.INVISIBLE);
			TextView orderNumLabel = (TextView) findViewById(R.id.order_num);
			orderNumLabel.setCompoundDrawables(null, null, null, null);
			TextView nicknameLabel = (TextView) findViewById(R.id.nickname);
			nicknameLabel.setCompoundDrawables(null, null, null, null);
			TextView phoneLabel = (TextView) findViewById(R.id.phone_text);
			phoneLabel.setCompoundDrawables(null, null, null, null);
			TextView whereLabel = (TextView) findViewById(R.id.where_text);
			whereLabel.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click is refused with a toast unless the order is editable.
		if (status != 6) {
			ToastHelper.show(getApplicationContext(), "此订单已经审核通过不能进行修改");
		} else {
			switch (v.getId()) {
			case R.id.nickname_layout:
				// Request codes 101 to 104 tell onActivityResult which text row receives the
				// returned data string.
				startActivityIntent(101, "称呼",
						nicknamevalue.getText().toString(), "请输入您的称呼", 30);
				break;
			case R.id.where_layout:
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						WheelViewChooseAddressActivity.class);
				startActivityForResult(intent, 106);
				break;
			case R.id.community_layout:
				startActivityIntent(102, "小区名称",
						community.getText().toString(), "请输入小区的名称", 30);
				break;
			case R.id.floor_space_layout:
				startActivityIntent(103, "房屋面积", floor_space_text.getText()
						.toString() == null ? "0" : floor_space_text.getText()
						.toString(), "请输入房屋的面积", 10);
				break;
			case R.id.intro_text_layout:
				startActivityIntent(104, "装修描述", intro_text.getText()
						.toString(), "请输入装修描述", 500);
				break;
			case R.id.clear:
				// 清除
				if (isClear) {
					clear.setText("编辑");
					isClear = false;
					for (int i = 0; i < adapter.list.size(); i++) {
						adapter.getIsSelected().put(i, false);
					}
					adapter.notifyDataSetChanged();

				} else {
					clear.setText("取消");
					isClear = true;
					for (int i = 0; i < adapter.list.size(); i++) {
						adapter.getIsSelected().put(i,
								true);
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.send:
				sendDecorate();
				break;
			case R.id.backBtn:
				upimagetitle.setVisibility(View.GONE);
				break;
			case R.id.sure:
				// The caption is read at confirm time, before the upload whose success handler
				// uses it.
				photoMsg = photoMessage.getText().toString();
				uploadPhotosService();
				break;
			}
		}

	}

	/**
	 * 订单详细信息
	 */
	public void getTenderidDetail() {
		// Passes tenderId with a cache value of 0; a failure response is ignored, so the rows stay
		// as laid out.
		http.send(get, UrlHelpers.generateDefaultHostUrl("api/tenders/detail",
				UrlHelpers.generateStringArrs("tenderid", "cache"),
				UrlHelpers.generateStringArrs(tenderId + "", "0")),
				new ApplicationCallBack(activityCallBackState,
						getSupportFragmentManager(),
						R.layout.progress_big_view) {

					@Override
					public void onPSuccess(JSONObject t)
							throws JSONException {

						Logger.e("用户预约的详细信息", t.toString());
						// The info field holds the order as a JSON string that gson maps onto
						// TenderItemInfo; attribute rows are built only after the text rows are
						// filled.
						TenderItemInfo tenderInfo = gson
								.fromJson(t.getString("info"),
										TenderItemInfo.class);
						setTextValue(tenderInfo);
						addArrtLayout(tenderInfo.getAttrs());
					}

					@Override
					public void onPFailure(JSONObject t)
							throws JSONException {

					}
				});
	}

	/**
	 * 订单详情的赋值
	 * 
	 * @param tenderInfo
	 */
	public void setTextValue(TenderItemInfo tenderInfo) {
		nicknamevalue.setText(tenderInfo.getName());
		phone.setText(tenderInfo.getMobile());
		where.setText(tenderInfo.getAddr());
		community.setText(tenderInfo.getHome_name());
		floor_space_text.setText(tenderInfo.getArea());
		intro_text.setText(tenderInfo.getIntro());
		cityId = tenderInfo.getCity_id();
		// TextUtils.isEmpty covers null too, so a missing order number clears the label.
		if (TextUtils.isEmpty(tenderInfo.getOrder_num())) {
			order_num.setText("");
		} else {
			order_num.setText(tenderInfo.getOrder_num());
		}
		// 把data装到list

		list = tenderInfo.getPhotos();
		// The list field is replaced by the order's photos before they go to the adapter, so the
		// read-only pager in the grid click reads this new list.
		adapter.AddBitmapList(list);

	}

	/**
	 * 添加属性布局
	 * 
	 * @param list
	 */
	public void addArrtLayout(final ArrayList<TenderItemInfoArrtItem> list) {
		// Parallel arrays keep each row's views so the click listeners can reach the value label
		// of row tag.
		final View view[] = new View[list.size()];
		final TextView title[] = new TextView[list.size()];
		final TextView value[] = new TextView[list.size()];
		final LinearLayout line[] = new LinearLayout[list.size()];
		final ImageView image[] = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			view[i] = View.inflate(this, R.layout.decorate_info_item, null);
			title[i] = (TextView) view[i].findViewById(R.id.companynatruename);
			value[i] = (TextView) view[i].findViewById(R.id.companynatruevalue);
			line[i] = (LinearLayout) view[i].findViewById(R.id.layout);
			image[i] = (ImageView) view[i].findViewById(R.id.moneyimageView1);
			if (status != 6) {
				image[i].setVisibility(View.INVISIBLE);
			}
			title[i].setText(list.get(i).getAttr_name());
			List<TenderItemInfoAttriButesItem> valueItme = list.get(i)
					.getSelected_val();
			String valueTextStr = "";
			SendArrtItem item = new SendArrtItem();
			item.setAttr_id(list.get(i).getAttr_id() + "");
			// val_id is sized by the attribute's option count, not its selected count, so with 5
			// options and 2 selected only slots 0 and 1 get ids and the rest stay null.
			String val_id[] = new String[list.get(i).getValue().size()];
			for (int t = 0; t < valueItme.size(); t++) {
				// Selected values are joined with commas, e.g. A then B gives A,B.
				if (valueTextStr != null && !valueTextStr.equals("")) {
					valueTextStr = valueTextStr
							+ ","
							+ list.get(i).getSelected_val().get(t).getValue();
				} else {
					valueTextStr = list.get(i).getSelected_val().get(t)
							.getValue();
				}

				val_id[t] = valueItme.get(t).getId() + "";
			}
			item.setVal_id(val_id);
			sendDataList.add(item);
			value[i].setText(valueTextStr);
			// The last row hides its divider layout.
			if (i == (list.size() - 1)) {
				line[i].setVisibility(View.GONE);
			} else {
				line[i].setVisibility(View.VISIBLE);
			}
			decorate_natrue_layput.addView(view[i]);

		}
		for (int k = 0; k < view.length; k++) {
			// The index tag lets a single listener shape find its row's attribute and value label.
			view[k].setTag(k);
			view[k].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					int multi = list.get(tag).getMulti();
					// Attribute rows open a picker only when status is 6. multi 0 means a single
					// choice in OnePickView; any other value opens CheckActivity for a multiple
					// choice, answered as request 100.
					if (status != 6) {
						ToastHelper.show(getApplicationContext(), "此订单已经审核通过不能进行修改");
					} else {
						// Remembers the tapped row's label so the later selection text lands in
						// it.
						sendText = value[tag];
						if (multi == 0) {
							onePickDataList = list.get(tag).getValue();
							String data[] = new String[onePickDataList.size()];
							for (int t = 0; t < onePickDataList.size(); t++) {
								data[t] = onePickDataList.get(t).getValue();
							}
							OnePickView onePickView = new OnePickView(
									getWindowManager(),
									BeenReleasedInfoActivity.this,
									BeenReleasedInfoActivity.this, value[tag],
									data);
							onePickView.init();
						} else {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									CheckActivity.class);
							intent.putExtra("title",
									(Serializable) list.get(tag).getValue());
							startActivityForResult(intent, 100);
						}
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

		// Decoding and scaling run off the UI thread, and the preview is set on the UI thread
		// afterwards.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap oldBitmap = ImageTools.decodeSampledBitmapFromFile(
						file.toString(), 600);
				// A file that decodes to null yields null, so onPostExecute leaves the panel
				// hidden and url unchanged.
				if (oldBitmap == null) {
					return null;
				}
				url = file;
				outputFile = url.getPath();
				// SCALE is the integer ratio of width to 600, e.g. 1500 wide gives 2 and a
				// 750-wide copy, 1300 gives 2 and 650, and any width under 600 gives 0, so the
				// decoded bitmap is kept and not saved.
				int SCALE = oldBitmap.getWidth() / 600;
				Bitmap bitmap = oldBitmap;
				if (SCALE != 0) {
					bitmap = ImageTools.zoomBitmap(oldBitmap,
							oldBitmap.getWidth() / SCALE,
							oldBitmap.getHeight() / SCALE);
					photoFile = ImageTools.savePhotoToSDCard(bitmap,
							url.getPath());
					// The decoded bitmap is recycled only when zooming produced a separate object,
					// since the returned one must stay usable.
					if (!oldBitmap.equals(bitmap)) {
						oldBitmap.recycle();
					}
				}

				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				if (result != null) {
					addApaterBitmap = result;
					upimagetitle.setVisibility(View.VISIBLE);
					imageviewphoto.setImageBitmap(result);
				}
			}
		}.execute();
	}

	protected void onResume() {
		super.onResume();

	}

	public ArrayList<TenderItemInfoPhotoItem> list = new ArrayList<TenderItemInfoPhotoItem>();

	/**
	 * Request codes route the results: 100 is the multiple choice from CheckActivity, 101 to 104
	 * the text rows, 106 the address, and any other code goes to the DoTakePhoto dialog that
	 * started that request.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (data != null && !data.equals("")) {
				List<SubscribeValue> listSubscribe = (List<SubscribeValue>) data
						.getSerializableExtra("data");
				toJsonAllArrtData(listSubscribe);
			}
		} else if (requestCode == 101) {
			if (data != null && !data.equals("")) {
				nicknamevalue.setText(data.getExtras().getString("data"));
			}

		} else if (requestCode == 102) {
			if (data != null && !data.equals("")) {
				community.setText(data.getExtras().getString("data"));
			}
		} else if (requestCode == 103) {
			if (data != null && !data.equals("")) {
				floor_space_text.setText(data.getExtras().getString("data"));
			}
		} else if (requestCode == 104) {
			if (data != null && !data.equals("")) {
				intro_text.setText(data.getExtras().getString("data"));
			}
		} else if (requestCode == 106) {
			if (data != null && !data.equals("")) {
				String provinceString = data.getExtras().getString(
						"province");
				String cityString = data
						.getExtras()
						.getString("city");
				String countyString = data.getExtras().getString(
						"county");
				String id = data.getExtras().getString("id");
				int countyId = data.getExtras().getInt("countyId", 0);
				where.setText(provinceString + cityString + countyString);
				// A county id of 0 means no county was chosen, so the id extra becomes cityId;
				// otherwise the county id does, e.g. countyId 57 gives "57".
				if (countyId == 0) {
					cityId = id;
				} else {
					cityId = countyId + "";
				}
			}
		} else {
			dialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void sure(String data, TextView v) {
		// OnePickView returns the chosen index as a string; it must parse and fall within
		// onePickDataList, and the pick is wrapped as a one-item list.
		int dataCheckNum = Integer.parseInt(data);

		SubscribeValue returnData = onePickDataList.get(dataCheckNum);
		List<SubscribeValue> list = new ArrayList<SubscribeValue>();
		list.add(returnData);
		toJsonAllArrtData(list);
	}

	/**
	 * json拼接
	 * 
	 * @param values
	 */
	public void toJsonAllArrtData(List<SubscribeValue> values) {
		// An empty list changes nothing.
		if (values.size() == 0 || values == null) {

		} else {
			// The first value's attribute id keys the replacement: every existing entry with that
			// id is removed, then a new one is added at the end of sendDataList.
			List<SendArrtItem> removeList = new ArrayList<SendArrtItem>();
			for (SendArrtItem item : sendDataList) {
				if (item.getAttr_id().equals(values.get(0).getAttr_id())) {
					removeList.add(item);
				}
			}
			if (removeList.size() != 0) {
				sendDataList.removeAll(removeList);
			}
			SendArrtItem item = new SendArrtItem();
			item.setAttr_id(values.get(0).getAttr_id());
			String val_id[] = new String[values.size()];
			String textMessage = null;
			// E.g. values with ids 3 and 7 and texts A and B give val_id [3, 7] and the label text
			// A,B.
			for (int i = 0; i < values.size(); i++) {
				val_id[i] = values.get(i).getId();
				if (i == 0) {

					textMessage = values.get(i).getValue();
				} else {
					textMessage += "," + values.get(i).getValue();
				}

			}
			item.setVal_id(val_id);
			sendText.setText(textMessage);
			sendDataList.add(item);

		}

	}

	/**
	 * 拼接用户装修信息的json
	 */
	public void sendDecorate() {

		// The attribute list is serialized before the phone check, but nothing is sent unless the
		// label holds a number that ToolHelper.isMobileNO accepts.
		String jsonString = gson.toJson(sendDataList);
		Logger.e("生成的json", jsonString);
		RequestParams params = new RequestParams();
		// 装修id
		params.addBodyParameter("id", tenderId + "");
		// 昵称
		params.addBodyParameter("name", nicknamevalue.getText().toString());
		// 手机号
		if (ToolHelper.isMobileNO(phone.getText().toString())) {
			params.addBodyParameter("mobile", phone.getText().toString());
			// 地址
			params.addBodyParameter("addr", where.getText().toString());
			// 地址id
			params.addBodyParameter("city_id", cityId);
			// 小区名字
			params.addBodyParameter("home_name", community.getText().toString());
			// 房屋面积

			params.addBodyParameter("area", floor_space_text.getText()
					.toString());
			// 描述信息
			params.addBodyParameter("intro", intro_text.getText().toString());

			// 用户id
			params.addBodyParameter("uid", Config.userData.getId());

			// 服务类别
			params.addBodyParameter("type_id", "0");
			// 需求参数json
			params.addBodyParameter("attrs", jsonString);
			// Only the photo and title of each adapter item are copied, and photos is left out
			// when the grid has none.
			ArrayList<TenderItemInfoPhotoItem> listPhoto = new ArrayList<TenderItemInfoPhotoItem>();
			for (int i = 0; i < adapter.list.size(); i++) {
				TenderItemInfoPhotoItem item = new TenderItemInfoPhotoItem();
				item.setPhoto(adapter.list.get(i).getPhoto());
				item.setTitle(adapter.list.get(i).getTitle());
				listPhoto.add(item);
			}
			if (listPhoto.size() != 0) {
				Logger.e("fafdafaf", gson.toJson(listPhoto));
				params.addBodyParameter("photos", gson.toJson(listPhoto));
			}
			// Success shows the server's info message and closes the screen; failure shows the
			// message and stays.
			http.send(post, UrlHelpers.generateDefaultHostUrl("api/tenders/tenderedit"), params,
					new ApplicationCallBack(activityCallBackState,
							getSupportFragmentManager(),
							R.layout.progress_big_view) {

						@Override
						public void onPSuccess(JSONObject t)
								throws JSONException {

							ToastHelper.show(getApplicationContext(),
									t.getString("info"));
							finish();
						}

						@Override
						public void onPFailure(JSONObject t)
								throws JSONException {

							ToastHelper.show(getApplicationContext(),
									t.getString("info"));
						}
					});

		} else {
			ToastHelper.show(getApplicationContext(), "请输入正确的手机号");
		}
	}

	public void exitLogin(String title) {

		View view = View.inflate(this, R.layout.dialog_exit_layout, null);
		// Both buttons dismiss the dialog; only sureDialog goes on to delete the photo at
		// isPosition.
		final Dialog exit_dialog = new Dialog(this, R.style.FullHeightDialog);
		View.OnClickListener exit_dialog_listener = new View.OnClickListener() {
			private TextView textview;

			@Override
			public void onClick(View v) {
				exit_dialog.dismiss();
				switch (v.getId()) {
				case R.id.closeDialogId:
					exit_dialog.dismiss();
					break;
				case R.id.sureDialog:
					delphoto(adapter.list.get(isPosition).getId(), isPosition);
					break;
				}

			}

		};
		TextView titleTc = (TextView) view.findViewById(R.id.textView2);
		titleTc.setText(title);

		Button closeDialogId = (Button) view.findViewById(R.id.closeDialogId);
		Button sureDialog = (Button) view.findViewById(R.id.sureDialog);

		closeDialogId.setOnClickListener(exit_dialog_listener);
		sureDialog.setOnClickListener(exit_dialog_listener);

		exit_dialog.setContentView(view);
		exit_dialog.show();

	}

	public void delphoto(String id, final int postion) {
		// Failure only shows the server message, while success changes the grid as below.
		http.send(get, UrlHelpers.generateDefaultHostUrl("api/tenders/delphoto",
				UrlHelpers.generateStringArrs("id"),
				UrlHelpers.generateStringArrs(id)), new ApplicationCallBack(
				activityCallBackState, getSupportFragmentManager(),
				R.layout.progress_small_view) {

			@Override
			public void onPSuccess(JSONObject t) throws JSONException {
				// Removes the first element equal to the one at the position captured when the
				// request was made, then invalidates the grid.
				adapter.list.remove(adapter.list.get(postion));
				adapter.notifyDataSetInvalidated();
				ToastHelper.show(getApplicationContext(), t.getString("info"));
			}

			@Override
			public void onPFailure(JSONObject t) throws JSONException {
				ToastHelper.show(getApplicationContext(), t.getString("info"));
			}
		});
	}

	// 上传用户图片地址
	public void uploadPhotosService() {

		RequestParams params = new RequestParams();
		// Sends the user id, type 7, dir hstyle and the url file set by getPhoto, so a photo must
		// be picked first.
		params.addBodyParameter("id", Config.userData.getId());
		params.addBodyParameter("type", "7");
		params.addBodyParameter("file", url);
		params.addBodyParameter("dir", "hstyle");
		http.send(post, UrlHelpers.generateDefaultHostUrl("api/image/upload"),
				params, new ApplicationCallBack(activityCallBackState,
						getSupportFragmentManager(), R.layout.progress_small_view) {

					@Override
					public void onPSuccess(JSONObject t) throws JSONException {
						TenderItemInfoPhotoItem item = new TenderItemInfoPhotoItem();
						// The uploaded image address comes from info.img_1; an empty value adds
						// nothing and keeps the panel open.
						String photoUrl = t.getJSONObject("info").getString(
								"img_1");
						if (photoUrl != null && !photoUrl.equals("")) {
							item.setPhoto(t.getJSONObject("info").getString(
									"img_1"));
							item.setTitle(photoMsg);
							adapter.AddBitmap(item);
							upimagetitle.setVisibility(View.GONE);
						}

					}

					@Override
					public void onPFailure(JSONObject t) throws JSONException {
						ToastHelper.show(getApplicationContext(),
								t.getString("info"));
					}
				});
	}
}

/*
 * Shows one company's details, fetched from the server by the id passed in the launching intent.
 * onCreate reads that id, binds the views, and then calls getCompanyInfo, which sends a GET to
 * "api/company/find" with company_id and ismerge set to "1". On success the raw "info" JSON is
 * kept in requstData and parsed into a CompanyUserInfo. That object fills the name, logo, address
 * and intro, one row per company attribute, and a list of case images. The favourite button passes
 * the id and requstData to saveData under type "2" and sets the icon from its result.
 */
package com.gardatra.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatra.user.adapter.InfoImageViewAdapter;
import com.gardatra.user.callback.ApplicationCallBack;
import com.gardatra.user.domain.CompanyNature;
import com.gardatra.user.domain.CompanyUserInfo;
import com.gardatra.user.domain.cases;
import com.gardatra.user.interfaces.OnePickViewInterface;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.Logger;
import com.gardatra.user.util.ToastHelper;
import com.gardatra.user.util.UrlHelpers;
import com.gardatra.user.view.NoScrollListView;
import com.gardatra.user.view.RoundRectangleImageView;
import com.gardatra.user.view.ShareWCdialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 公司详情
 */
public class CompanyInfoFreagmentActivity extends BaseFragmentActivity  implements View.OnClickListener, OnePickViewInterface {
private LinearLayout company_natrue_layput;
private TextView nickname;
private RoundRectangleImageView headImg_rl_wrap;
private TextView address;
private TextView message_company;
/**
 * Taken from the intent extra "id". It is used for the request, the favourite lookup, the case
 * adapter and the DecorateInfoActivity launch.
 */
private String id;
private ImageView sc_image;
private NoScrollListView listView;
/**
 * Stays null until the request succeeds, and saveData receives whatever it holds at the time of
 * the tap.
 */
private String requstData;
private TextView money_text;
private TextView introMsg;
private int curItem1 ;
private ImageButton shareButton;
private ImageButton back,editButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_info);
		id=getIntent().getStringExtra("id");
		findViewById();
		getCompanyInfo();
	}
	public void findViewById() {
		back=(ImageButton)findViewById(R.id.back);
		back.setOnClickListener(this);
		headImg_rl_wrap=(RoundRectangleImageView)findViewById(R.id.headImg_rl_wrap);
		nickname=(TextView)findViewById(R.id.nickname);
		address=(TextView)findViewById(R.id.address);
		message_company=(TextView)findViewById(R.id.message);
		company_natrue_layput=(LinearLayout)findViewById(R.id.company_natrue_layput);
		findViewById(R.id.sc_layout).setOnClickListener(this);
		sc_image=(ImageView)findViewById(R.id.sc_image);
		shareButton=(ImageButton)findViewById(R.id.shareButton1);
		shareButton.setOnClickListener(this);
		findViewById(R.id.find_sj).setOnClickListener(this);
		// A null or empty user id counts as not logged in, so the plain icon is shown without
		// checking saved data.
		if(Config.userData.getId()==null||Config.userData.getId().equals("")){
			sc_image.setBackgroundResource(R.drawable.sc_icon);
		}else{
			if(isSaveData(id)){
				sc_image.setBackgroundResource(R.drawable.xz);
			}else{
				sc_image.setBackgroundResource(R.drawable.sc_icon);
			}
		} 
		listView=(NoScrollListView)findViewById(R.id.listView1);
		listView.setFocusable(false);
		findViewById(R.id.shareButton1).setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		// One Intent is built per click, but only the address and DecorateInfoActivity branches
		// use it.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.shareButton1:
			ShareWCdialog dialog=new ShareWCdialog(this);
			dialog.init();
			break;
		case R.id.sc_layout:
			// saveData's boolean picks the outcome: true shows the xz icon and a success toast,
			// false shows the cancel toast and the plain icon. Type "2" is the value
			// CollectionFreagment counts as a company.
			if(saveData(id, requstData,"2")){
				sc_image.setBackgroundResource(R.drawable.xz);
				ToastHelper.show(getApplicationContext(), "收藏成功");
			}else{
				ToastHelper.show(getApplicationContext(), "已取消收藏");
				sc_image.setBackgroundResource(R.drawable.sc_icon);
			}
			break;
		// This branch and button1 are joined to onClick by the layout (android:onClick).
		case R.id.userList_id:
			// The address view is filled only by setTextValue, so a tap before the response
			// arrives finds it empty and opens nothing.
			String addr=address.getText().toString();
			if(addr!=null&&!addr.equals("")){
				intent.setClass(getApplicationContext(), DisplayPositionActivity.class);
				intent.putExtra("addr", addr);
				startActivity(intent);
			}
			break;
		case R.id.find_sj:
		// Both ids open the same screen, with type "2" and this company's id.
		case R.id.button1:
			intent.setClass(getApplicationContext(), DecorateInfoActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("id",id);
			startActivity(intent);
			break;
			
		default:
			break;
		}
		
	}
	
	public void getCompanyInfo(){
		// The two arrays pair up by position: company_id with id, and ismerge with "1".
		http.send(get, getUrl("api/company/find", UrlHelpers.generateStringArrs("company_id","ismerge"), UrlHelpers.generateStringArrs(id,"1")), 
				new ApplicationCallBack(activityCallBackState,getSupportFragmentManager(), R.layout.progress_small_view) {
					
					@Override
					public void onPSuccess(JSONObject t) throws JSONException {
						Logger.e("获得用户的详情======》》》》", t.getString("info"));
						// requstData must be assigned before the parse, because the favourite
						// button later stores this same string.
						requstData=t.getString("info");
						CompanyUserInfo userinfo=gson.fromJson(requstData, CompanyUserInfo.class);
						setTextValue(userinfo);
						setCompanyNatrueLayout(userinfo.getAttr());
						addImageCases(userinfo.getCases());
					}
					
					// On failure the views keep their layout defaults and no rows or images are
					// added.
					@Override
					public void onPFailure(JSONObject t) throws JSONException {
						
						
					}
				});
		

	}
	
	public void setTextValue(CompanyUserInfo userInfo){
		nickname.setText(userInfo.getName());
		imageFetcher.displayImage(userInfo.getLogo(), headImg_rl_wrap, GardatraUserApplication.options);
		address.setText(userInfo.getAddress());
		// A null or empty intro falls back to a fixed placeholder sentence.
		if(userInfo.getIntro()!=null&&!userInfo.getIntro().equals("")){
			message_company.setText(userInfo.getIntro());
		}else{
			message_company.setText("这个家伙很懒，什么也没留下");
		}
		
	}
	private void setCompanyNatrueLayout(List<CompanyNature> natures){
		if(natures!=null){
			// Each attribute inflates one row showing its name and value, and the row is appended
			// to the layout. Three attributes give three rows added after whatever the layout
			// already holds.
			View view[] =new View[natures.size()];
			TextView[] title=new TextView[natures.size()];
			TextView[] value=new TextView[natures.size()];
			for(int i=0;i<natures.size();i++){
				view[i]=View.inflate(getApplicationContext(), R.layout.company_natrue, null);
				title[i]=(TextView)view[i].findViewById(R.id.companynatruename);
				value[i]=(TextView)view[i].findViewById(R.id.companynatruevalue);
				title[i].setText(natures.get(i).getName());
				value[i].setText(natures.get(i).getValue());
				company_natrue_layput.addView(view[i]);
			}
			
		}
		
	}

	@Override
	public void sure(String data, TextView v) {
		v.setText(data);
	}

	public void addImageCases(ArrayList<cases> casesList){
		// A null or empty case list leaves the list view with no adapter.
		if(casesList!=null&&casesList.size()!=0){
			InfoImageViewAdapter adapter=new InfoImageViewAdapter(getApplicationContext(), casesList,id,1);
			listView.setAdapter(adapter);
	
		}
	}
	
}

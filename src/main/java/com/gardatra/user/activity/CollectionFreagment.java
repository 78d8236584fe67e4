/*
 * Shows how many companies, designers and photos are saved, and opens the matching list screen
 * when a row is tapped. getCollectNum runs three database queries, for type "2", "1" and "3"; only
 * the last one is also filtered by the current user's id. Each count is written as "(n)", or "(0)"
 * when a query gives null. The counts are read when the view is created and again on every resume.
 * Company and designer taps store a type string and then launch CollectCompanyDesignerActivity
 * with it, while a photo tap opens CollectPhotosActivity.
 */
package com.gardatra.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.gardatra.user.domain.DbCompanyClass;
import com.gardatra.user.util.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:CollectionFreagment
 * @Description:我的收藏
 */
public class CollectionFreagment extends BaseFreagment implements View.OnClickListener{

	/**
	 * 公司收藏  设计师收藏 图片收藏 收藏数量 
	 * */
	private TextView sc_company_num,sc_designer_num,sc_photo_num;
	
	/**
	 * onClick sets this to "company" or "designer" just before startActivitys reads it, so the
	 * assignment must come first.
	 */
	private String type;
	/**
	 * getCollectNum overwrites these lists on every call, and only their sizes are used.
	 */
	List<DbCompanyClass> companyList=new ArrayList<DbCompanyClass>();
	List<DbCompanyClass> designerList=new ArrayList<DbCompanyClass>();
	List<DbCompanyClass> dblist=new ArrayList<DbCompanyClass>();
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view=View.inflate(getActivity(), R.layout.collect_layout, null);
		findView(view);
		// findView must run first, because getCollectNum writes into the three count views it
		// binds. onResume follows, so the counts are read twice on first display.
		getCollectNum();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从收藏或取消收藏的页面回来时重新读取数量
		getCollectNum();
	}
	
	public void findView(View v){
		v.findViewById(R.id.menu).setOnClickListener(this);
		sc_company_num=(TextView)v.findViewById(R.id.sc_company_num);
		sc_designer_num=(TextView)v.findViewById(R.id.sc_designer_num);
		sc_photo_num=(TextView)v.findViewById(R.id.sc_photo_num);
		v.findViewById(R.id.company_collect_layout).setOnClickListener(this);
		v.findViewById(R.id.designer_collect_layout).setOnClickListener(this);
		v.findViewById(R.id.photos_collect_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu:
			// The instanceof check keeps the cast from failing. Under any other host the menu tap
			// does nothing.
			if (getActivity() instanceof MenuActivity) {
				MenuActivity mainActivity = (MenuActivity) getActivity();
				mainActivity.sm.toggle(true);
			}
			break;
		case R.id.company_collect_layout:
			type="company";
			startActivitys();
			break;
		case  R.id.designer_collect_layout:
			type="designer";
			startActivitys();
			break;
		case R.id.photos_collect_layout:
			Intent intent=new Intent();
			intent.setClass(getActivity(), CollectPhotosActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	/**获得收藏的数量   公司，设计师，图片*/
	public void getCollectNum(){
		try {
			
				// Company and designer counts include rows for every uid. For example, three type
				// "2" rows show "(3)".
				companyList=dbUtils.findAll(Selector.from(DbCompanyClass.class).where("type", "=", "2"));
				if(companyList!=null){
					sc_company_num.setText("("+companyList.size()+")");
				}else{
					sc_company_num.setText("(0)");
				}
				designerList=dbUtils.findAll(Selector.from(DbCompanyClass.class).where("type", "=", "1"));
				if(designerList!=null){
					sc_designer_num.setText("("+designerList.size()+")");
				}else{
					sc_designer_num.setText("(0)");
				}
				// designerList is reused here to hold the current user's photo rows.
				designerList=dbUtils.findAll(Selector.from(DbCompanyClass.class).where("type", "=", "3").and(WhereBuilder.b("uid", "=", Config.userData.getId())));
				if(designerList!=null){
					sc_photo_num.setText("("+designerList.size()+")");
				}else{
					sc_photo_num.setText("(0)");
				}
			
		} catch (DbException e) {
			// A failing query skips every later label, which keeps its previous text. If the first
			// query throws, no count changes.
			e.printStackTrace();
		}
		
	} 
	/**
	 * The target screen receives the type extra to choose which saved list to show.
	 */
	public void startActivitys(){
		Intent intent=new Intent();
		intent.setClass(getActivity(), CollectCompanyDesignerActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

}

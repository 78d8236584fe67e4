/*
 * Lists favourites kept in the local database, either designers or decoration companies, chosen by
 * the "type" intent extra. Designer mode reads DbCompanyClass rows whose type column is "1", and
 * company mode reads rows whose type is "2". Each row's company_message JSON is decoded with gson
 * into an item for the matching adapter. Tapping an item opens the designer or company detail
 * screen with that item's uid as "id". Views must be found before either loader runs, since both
 * use the list and the empty layout.
 */
package com.gardatra.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.gardatra.user.adapter.CollectCompanyListAdapter;
import com.gardatra.user.adapter.DesignerlistListAdapter;
import com.gardatra.user.domain.CompanyUserInfo;
import com.gardatra.user.domain.DbCompanyClass;
import com.gardatra.user.domain.DesignerlistListItem;

import java.util.ArrayList;
import java.util.List;

public class CollectCompanyDesignerActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ListView lv;
	ArrayList<CompanyUserInfo> companyList = new ArrayList<CompanyUserInfo>();
	ArrayList<DesignerlistListItem> desigerList = new ArrayList<DesignerlistListItem>();
	private CollectCompanyListAdapter companyAdapter;
	private DesignerlistListAdapter designerAdapter;
	private String type;
	private TextView titleTxt;

	// 空数据
	private FrameLayout null_data_layout;

	private TextView null_message_tap1, null_message_tap2;

	/**
	 * 数据库集合
	 */
	List<DbCompanyClass> dblist = new ArrayList<DbCompanyClass>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_company_designer_layout);
		type = getIntent().getStringExtra("type");
		findViewById();
		// Any type value other than "designer" is treated as companies.
		if (type.equals("designer")) {
			titleTxt.setText("收藏设计师");
			getCollectDesignerData();
		}

		else {
			titleTxt.setText("收藏装修公司");
			getCollectCompanyData();
		}
		// Checked again here so that an empty, non-null result also shows the empty layout; the
		// loaders handle null themselves.
		if(dblist == null){
			null_data_layout.setVisibility(View.VISIBLE);
		}else if(dblist.size() == 0){
			null_data_layout.setVisibility(View.VISIBLE);
		}

	}

	public void findViewById() {
		lv = (ListView) findViewById(R.id.lv);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		null_data_layout = (FrameLayout) findViewById(R.id.null_data_layout);
		// The empty layout starts hidden and only appears once a query finds no rows.
		null_data_layout.setVisibility(View.GONE);
		null_message_tap1 = (TextView) findViewById(R.id.null_message_tap1);
		null_message_tap2 = (TextView) findViewById(R.id.null_message_tap2);
		null_message_tap1.setTypeface(tf);
		null_message_tap2.setTypeface(tf);
	}

	// 获取收藏公司数据
	public void getCollectCompanyData() {
			try {
				// A null result shows the empty layout and returns before any adapter is attached.
				dblist = dbUtils.findAll(Selector.from(DbCompanyClass.class).where("type", "=", "2"));
				if(dblist == null){
					null_data_layout.setVisibility(View.VISIBLE);
					return;
				}else{
					for(int i=0;i<dblist.size();i++){
						CompanyUserInfo item = gson.fromJson(dblist.get(i).getCompany_message(), CompanyUserInfo.class);
						companyList.add(item);
					}
				}
			} catch (DbException e) {
				// Only findAll can raise this, so on a database error the adapter is still
				// attached but with an empty list.
				e.printStackTrace();
			}

		companyAdapter = new CollectCompanyListAdapter(getApplicationContext(), companyList, getSupportFragmentManager(), activityCallBackState);
		lv.setAdapter(companyAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CollectCompanyDesignerActivity.this, CompanyInfoFreagmentActivity.class);
				// Positions map straight to companyList because no header rows are added to this
				// plain ListView.
				intent.putExtra("id",companyList.get(position).getUid());
				startActivity(intent);
			}
		});

	}

	// 获取收藏设计师数据
	public void getCollectDesignerData() {
		try {
			// Same flow as the company loader, but rows of type "1" are decoded as designer items.
			dblist = dbUtils.findAll(Selector.from(DbCompanyClass.class).where("type", "=", "1"));
			if(dblist == null){
				null_data_layout.setVisibility(View.VISIBLE);
				return;
			}else{
				for(int i=0;i<dblist.size();i++){
					DesignerlistListItem item = gson.fromJson(dblist.get(i).getCompany_message(), DesignerlistListItem.class);
					desigerList.add(item);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		designerAdapter = new DesignerlistListAdapter(getApplicationContext(), desigerList, getSupportFragmentManager(), activityCallBackState);
		lv.setAdapter(designerAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the designer detail screen with the designer's uid.
				Intent intent = new Intent(CollectCompanyDesignerActivity.this, ShiJiInfoFreagmentActivity.class);
				intent.putExtra("id",desigerList.get(position).getUid());
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		default:
			break;

		}

	}

}

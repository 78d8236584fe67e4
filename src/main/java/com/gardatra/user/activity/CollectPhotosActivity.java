/*
 * Lists the current user's saved photos. getCollectPhotosData reads stored rows whose type is "3"
 * and whose uid matches the logged-in user's id, parses each row's stored JSON into a cases
 * object, and hands the list to a CollectPhotosListAdapter. onCreate must bind the views first,
 * because the query step writes to the list view and to the empty-data layout. The empty layout
 * starts hidden and is shown when the query gives null or no rows.
 */
package com.gardatra.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.gardatra.user.adapter.CollectPhotosListAdapter;
import com.gardatra.user.domain.DbCompanyClass;
import com.gardatra.user.domain.cases;
import com.gardatra.user.util.Config;

import java.util.ArrayList;
import java.util.List;

public class CollectPhotosActivity extends BaseFragmentActivity implements View.OnClickListener{
	private ListView lv;
	private CollectPhotosListAdapter photosAdapter;
	/**
	 * getCollectPhotosData only appends to this list, so it holds one entry per stored row only
	 * while that method runs once per activity.
	 */
	private ArrayList<cases> photosList=new ArrayList<cases>();
	private List<DbCompanyClass> dblist=new ArrayList<DbCompanyClass>();
	private TextView titleTxt;
	private FrameLayout null_data_layout;
	private TextView null_message_tap1,null_message_tap2;
	
	
	@Override
   protected void onCreate(Bundle savedInstanceState) {
   	super.onCreate(savedInstanceState);
   	setContentView(R.layout.collect_company_designer_layout);
   	findViewById();
   	titleTxt.setText("收藏图片");
   	getCollectPhotosData();
      // A null result has already shown the empty layout inside the query method, so this mainly
      // covers zero rows. If the query throws, dblist keeps its initial empty list, so size 0
      // still shows the empty layout.
      if(dblist==null){
   		null_data_layout.setVisibility(View.VISIBLE);
   	}else if(dblist.size()==0){
   		null_data_layout.setVisibility(View.VISIBLE);
   	}
   }
	
	
	public void findViewById(){
		lv=(ListView)findViewById(R.id.lv);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		titleTxt=(TextView)findViewById(R.id.title_txt);
		null_data_layout=(FrameLayout)findViewById(R.id.null_data_layout);
      // Hidden here so that only onCreate or the query step can reveal it.
      null_data_layout.setVisibility(View.GONE);
      null_message_tap1=(TextView)findViewById(R.id.null_message_tap1);
   	null_message_tap2=(TextView)findViewById(R.id.null_message_tap2);
   	null_message_tap1.setTypeface(tf);
   	null_message_tap2.setTypeface(tf);
   	
	}
	public void getCollectPhotosData(){
		try {
			// This is the same filter CollectionFreagment uses for its photo count, so the count
			// there matches the rows listed here.
			dblist=dbUtils.findAll(Selector.from(DbCompanyClass.class).where("type", "=", "3").and(WhereBuilder.b("uid", "=", Config.userData.getId())));
			
			if(dblist==null){
	     		null_data_layout.setVisibility(View.VISIBLE);
	     		return;
	     	}
	     	
			for(int i=0;i<dblist.size();i++){
				
				// Each row's company message column holds the JSON text of one cases object, so
				// three rows give three list items.
				cases item=gson.fromJson(dblist.get(i).getCompany_message(), cases.class);
				photosList.add(item);
			}
			
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Reached after the loop or after a DbException, but not after the null return, so a null
		// result leaves the list view with no adapter.
		photosAdapter=new CollectPhotosListAdapter(getApplicationContext(), photosList, getSupportFragmentManager(), activityCallBackState);
		lv.setAdapter(photosAdapter);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The sure button also uses this listener, but it falls through to the default branch
			// and does nothing.
			finish();
			break;
			
		default:
			break;
		}
		
	}
}

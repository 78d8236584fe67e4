/*
 * Shows one designer's profile, opened with the designer's id in the "id" intent extra. onCreate
 * binds the views and sets the favourite icon from saved state. getDesignerInfo then requests the
 * homepage API for that id. On success the raw "info" JSON is kept in requstData, and the parsed
 * DesignerlistInfo fills the texts and the cases list through setTextValue. Clicks close the
 * screen, open a share dialog, toggle the favourite with the kept JSON, or open other screens for
 * the same id.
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
import com.gardatra.user.domain.DesignerlistInfo;
import com.gardatra.user.domain.cases;
import com.gardatra.user.interfaces.OnePickViewInterface;
import com.gardatra.user.util.Config;
import com.gardatra.user.util.Logger;
import com.gardatra.user.util.ToastHelper;
import com.gardatra.user.util.UrlHelpers;
import com.gardatra.user.view.NoScrollListView;
import com.gardatra.user.view.ShareWCdialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiJiInfoFreagmentActivity extends BaseFragmentActivity implements View.OnClickListener, OnePickViewInterface {

    private TextView nickname, user_info_phone_text, address, message_company, company_name;
    private ImageButton back, shareButton, editButton;
    private LinearLayout company_natrue_layput;
    private int curItem1;
    private NoScrollListView listView;
    private ImageView headImg_rl_wrap, sc_image;
    /**
     * id is the designer id from the intent. requstData is the raw "info" JSON of the last
     * successful homepage response, and it stays null until that response arrives.
     */
    private String id, requstData;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shejis_info);
        id = getIntent().getStringExtra("id");
        findViewById();
        // Views must be bound before the request is sent, since its success handler writes into
        // them.
        getDesignerInfo();
    }



    public void findViewById() {
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        shareButton = (ImageButton) findViewById(R.id.shareButton1);
        shareButton.setOnClickListener(this);
        findViewById(R.id.find_sj).setOnClickListener(this);
        headImg_rl_wrap = (ImageView) findViewById(R.id.headImg_rl_wrap);
        nickname = (TextView) findViewById(R.id.nickname);
        company_name = (TextView) findViewById(R.id.company_name);
        address = (TextView) findViewById(R.id.address);
        message_company = (TextView) findViewById(R.id.intro);
        company_natrue_layput = (LinearLayout)findViewById(R.id.company_natrue_layput);
        findViewById(R.id.sc_layout).setOnClickListener(this);
        sc_image = (ImageView) findViewById(R.id.sc_image);
        // Saved state is checked only for a signed-in user, meaning a non-null, non-empty user id.
        // Every other case shows the plain icon.
        if (Config.userData.getId()!=null&&!Config.userData.getId().equals("")) {
            if(isSaveData(id)){
                sc_image.setBackgroundResource(R.drawable.xz);
            }else {
                sc_image.setBackgroundResource(R.drawable.sc_icon);
            }
        }else {
            sc_image.setBackgroundResource(R.drawable.sc_icon);
        }


        listView = (NoScrollListView) findViewById(R.id.listView1);
        findViewById(R.id.sheji_company).setOnClickListener(this);
        listView.setFocusable(false);
    }


    @Override
    public void onClick(View v) {
        // One Intent is made per click, and only the branches that start another screen fill it.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.shareButton1:
                ShareWCdialog dialog = new ShareWCdialog(this);
                dialog.init();
                break;
            case R.id.imageView1:
            case R.id.imageView2:
            case R.id.imageView3:
                intent.setClass(getApplicationContext(), PhotoListActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("id", id);
                startActivity(intent);

                break;
            case R.id.sc_layout:
                // saveData toggles the favourite for this id with the kept JSON. If it returns
                // true the item is now saved, so the selected icon and a success toast show. If it
                // returns false the favourite was removed. Before the homepage response arrives,
                // requstData is still null and is passed on as it is.
                if (saveData(id, requstData, "1")) {
                    sc_image.setBackgroundResource(R.drawable.xz);
                    ToastHelper.show(getApplicationContext(), "收藏成功");
                } else {
                    ToastHelper.show(getApplicationContext(), "已取消收藏");
                    sc_image.setBackgroundResource(R.drawable.sc_icon);
                }
                break;
            // button1 and find_sj both open DecorateInfoActivity with type "3", a String unlike
            // the int 2 sent to PhotoListActivity.
            case R.id.button1:
                intent.setClass(getApplicationContext(), DecorateInfoActivity.class);
                intent.putExtra("type", "3");
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.find_sj:
                intent.setClass(getApplicationContext(), DecorateInfoActivity.class);
                intent.putExtra("type", "3");
                intent.putExtra("id", id);
                startActivity(intent);
                break;

        }
    }

    public void getDesignerInfo() {

        // Requests api/designer/homepage with uid set to this designer's id and cache set to "0".
        http.send(get, getUrl("api/designer/homepage", UrlHelpers.generateStringArrs("uid", "cache"), UrlHelpers.generateStringArrs(id, "0")), new ApplicationCallBack(activityCallBackState, getSupportFragmentManager(),R.layout.progress_small_view) {

            @Override
            public void onPSuccess(JSONObject t) throws JSONException {
                Logger.e("获得用户的详情======》》》》", t.getString("info"));
                // The unparsed string is kept for saveData, so the favourite stores the JSON as
                // the server sent it.
                requstData = t.getString("info");
                DesignerlistInfo userinfo = gson.fromJson(requstData,DesignerlistInfo.class);
                setTextValue(userinfo);// 刷新界面上的值
            }

            @Override
            public void onPFailure(JSONObject t) throws JSONException {

            }
        });
    }

    public void setTextValue(DesignerlistInfo userInfo) {
        nickname.setText(userInfo.getUsername());
        address.setText(userInfo.getAddress());
        // A null or empty intro is replaced by a fixed placeholder line.
        if(userInfo.getIntro()==null||userInfo.getIntro().equals("")){
            message_company.setText("这个家伙很懒，什么也没留下");
        }else {
            message_company.setText(userInfo.getIntro());
        }
        company_name.setText(userInfo.getCompany_name());
        ArrayList<cases> casesList = userInfo.getCases();
        // With no cases the method returns before any adapter is set, after all the texts above
        // are filled.
        if(casesList==null||casesList.size()==0){
            return;
        }
        InfoImageViewAdapter adapter = new InfoImageViewAdapter(getApplicationContext(),casesList,id,2);
        listView.setAdapter(adapter);
    }


    /**
     * Picker callback: writes the chosen value into the TextView that the picker was opened for.
     */
    @Override
    public void sure(String data, TextView v) {

        v.setText(data);


    }
}

/*
 * Admissions screen with four tabs: majors, enrollment plan, fees and awards. initView adds the
 * four titled tabs and creates the beans list. getData then posts sid and type "2" to
 * Constant.YUANXI and, on status 1, builds a TabAdapter from the data.zy majors and the jh, sf and
 * ry strings. That adapter is bound to the ViewPager, and the tabs are linked to it. The online
 * button opens OnlineActivity.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.utils.LogUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.TabAdapter;
import com.example.wyd.school.bean.XueyuanBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhaoshengActivity extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabAdapter adapter;
    private ImageView iv_back;
    private List<XueyuanBean> beans;
    private Button but_online;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhaosheng);
        initView();
        getData();
    }

    private void getData() {
        JSONObject object=new JSONObject();
        try {
            object.put("sid", App.UserSp.getString("sid"));
            object.put("type","2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.YUANXI, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object=new JSONObject(result);
                // Any status other than 1, and any request error, leaves the tabs without pages
                // and shows no message.
                if(object.getInt("status")==1){
                    JSONObject data=object.getJSONObject("data");
                    JSONArray jsonArray=data.getJSONArray("zy");
                    for(int i=0;i<jsonArray.length();i++){
                        XueyuanBean bean=App.gson.fromJson(jsonArray.get(i).toString(),XueyuanBean.class);
                        beans.add(bean);
                    }
                    // getString throws JSONException when a key is missing, so the response must
                    // carry jh, sf and ry before the adapter can be built.
                    String jh=data.getString("jh");
                    String sf=data.getString("sf");
                    String ry=data.getString("ry");
                    adapter=new TabAdapter(getSupportFragmentManager(),beans,jh,sf,ry);
                    viewPager.setAdapter(adapter);
                    // setupWithViewPager removes the existing tabs and recreates them from the
                    // adapter's page titles, so the titles added in initView show only until the
                    // data arrives.
                    tabLayout.setupWithViewPager(viewPager);
                }
            }

            @Override
            public void onError(String ex) throws JSONException {
            }
        });
    }

    private void initView() {
        tabLayout=(TabLayout)findViewById(R.id.zs_tabbar);
        viewPager=(ViewPager)findViewById(R.id.zs_viewpager);
        iv_back=(ImageView)findViewById(R.id.zs_back);
        but_online=(Button)findViewById(R.id.zs_online);
        but_online.setOnClickListener(this);
        // The list must exist before getData runs, because the response callback appends to it.
        beans=new ArrayList<>();
        iv_back.setOnClickListener(this);
        // Tab titles that are shown while the request is pending.
        tabLayout.addTab(tabLayout.newTab().setText("专业介绍"));
        tabLayout.addTab(tabLayout.newTab().setText("招生计划"));
        tabLayout.addTab(tabLayout.newTab().setText("收费明细"));
        tabLayout.addTab(tabLayout.newTab().setText("获奖情况"));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zs_back:
                finish();
                return;
            case R.id.zs_online:
                Intent intent=new Intent(this,OnlineActivity.class);
                startActivity(intent);
                return;
        }
    }
}

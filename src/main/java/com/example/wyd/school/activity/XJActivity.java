/*
 * Loads a list of people for the signed-in user with one cached GET and shows them in tabs.
 * initView creates the three empty lists before getData runs. The reply fills those lists, sets
 * two count labels and a total, and builds the tab adapter. Users whose stored role is 3 get a
 * third tab backed by threes, and everyone else gets two.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.adapter.XjTabAdapter;
import com.example.wyd.school.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class XJActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tv_all;
    private TextView tv_one;
    private TextView tv_two;
    /**
     * Filled from the data.data "one", "two" and "three" arrays of the reply; the adapter receives
     * these same list objects.
     */
    private List<UserBean> ones;
    private List<UserBean> twos;
    private List<UserBean> threes;
    private XjTabAdapter adapter;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xj);
        initView();
        getData();
    }

    private void getData () {
        // The request carries the signed-in user's id as "uid". It goes through BaseActivity's
        // cache-aware GET, and only the onSuccess callback fills the page.
        RequestParams params = new RequestParams(Constant.GETMYSUB);
        params.addBodyParameter("uid", App.UserSp.getString("id"));
        XutilsCacheGet(params, new CacheComBack() {
            @Override
            public void onSuccess (JSONObject object) throws JSONException {
                UserBean bean;
                JSONObject data = object.getJSONObject("data");
                // The header counts "one" and "two" are shown as strings exactly as the server
                // sends them, while the element arrays sit one level deeper, under data.data.
                String one = data.getString("one");
                String two = data.getString("two");
                data.getString("three");
                JSONObject data1 = data.getJSONObject("data");
                JSONArray onearray = data1.getJSONArray("one");
                JSONArray twoarray = data1.getJSONArray("two");
                JSONArray threearray = data1.getJSONArray("three");
                // Each element is turned back into a string and mapped onto UserBean with the
                // shared App.gson.
                for (int i = 0; i < onearray.length(); i++) {
                    bean = App.gson.fromJson(onearray.getJSONObject(i).toString(), UserBean.class);
                    ones.add(bean);
                }
                for (int i = 0; i < twoarray.length(); i++) {
                    bean = App.gson.fromJson(twoarray.getJSONObject(i).toString(), UserBean.class);
                    twos.add(bean);
                }
                for (int i = 0; i < threearray.length(); i++) {
                    bean = App.gson.fromJson(threearray.getJSONObject(i).toString(), UserBean.class);
                    threes.add(bean);
                }
                tv_one.setText(one);
                tv_two.setText(two);
                // The total counts only the first two lists: for example, 3 items in one and 2 in
                // two gives "5", however many are in three.
                tv_all.setText((ones.size() + twos.size()) + "");
                // Role 3 picks the three-list adapter constructor and other roles the two-list
                // one; setupWithViewPager afterwards makes the tab bar take its tabs from that
                // adapter.
                if (App.UserSp.getInt("role") == 3) {
                    adapter = new XjTabAdapter(getSupportFragmentManager(), ones, twos, threes);
                } else {
                    adapter = new XjTabAdapter(getSupportFragmentManager(), ones, twos);
                }
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
            }

            @Override
            public void onCacheSuccess (JSONObject object) throws JSONException {

            }
        });
    }

    private void initView () {
        iv_back = (ImageView) findViewById(R.id.xj_back);
        tv_all = (TextView) findViewById(R.id.xj_zsy);
        tv_one = (TextView) findViewById(R.id.xj_ktx);
        tv_two = (TextView) findViewById(R.id.xj_yj);
        tabLayout = (TabLayout) findViewById(R.id.xj_tabbar);
        viewPager = (ViewPager) findViewById(R.id.xj_viewpager);

        iv_back.setOnClickListener(this);

        // Created here, before getData is called, because the reply appends to them.
        ones = new ArrayList<>();
        twos = new ArrayList<>();
        threes = new ArrayList<>();

    }

    @Override
    public void onClick (View view) {
        switch (view.getId()) {
            case R.id.xj_back:
                finish();
                break;
        }
    }
}

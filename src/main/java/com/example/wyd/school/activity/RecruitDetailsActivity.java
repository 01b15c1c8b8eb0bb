/*
 * Shows a listing's details in two tabs built by RecDetailAdapter from the id and eid extras, and
 * lets a signed-in user sign up for it or bookmark it. Both actions post uid, eid and a type to
 * ENTERED or COLLECTION; the type is 2 when isall is set and 1 otherwise. On status 1 they change
 * the button or label text. That text is also the guard: once it shows the done state, further
 * taps only show a toast. With no stored user id, either action opens LoginActivity instead.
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
import android.widget.TextView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.RecDetailAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class RecruitDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RecDetailAdapter adapter;
    private Button but_baoming;
    private String id;
    private String eid;
    /**
     * Re-read from App.UserSp on each sign-up or bookmark tap, so a login made in the meantime is
     * picked up.
     */
    private String uid;
    private TextView tv_back;
    /**
     * Static and public, so it is reachable without an instance. Each initView and onResume sets it
     * to the current screen's view.
     */
    public static TextView tv_shoucang;

    /**
     * Static, but re-read from the intent on every initView and onResume, defaulting to false.
     * Requests read it at send time.
     */
    public static boolean isall=false;//是否是全职职位


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_details);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isall = getIntent().getExtras().getBoolean("isall", false);
        tv_shoucang = (TextView) findViewById(R.id.tv_recruit_shoucang);
    }

    private void initView() {
        // getExtras() is dereferenced without a check, so the extras are required. id and eid go
        // to the tab adapter, and eid is also sent in both requests.
        id = getIntent().getExtras().getString("id");
        eid = getIntent().getExtras().getString("eid");
        isall=getIntent().getExtras().getBoolean("isall",false);
        iv_back = (ImageView) findViewById(R.id.recdetail_back);
        iv_back.setOnClickListener(this);

        tv_back = (TextView) findViewById(R.id.rec_tv_back);
        tv_back.setOnClickListener(this);


        tabLayout = (TabLayout) findViewById(R.id.recdetail_tabbar);
        viewPager = (ViewPager) findViewById(R.id.recdetail_viewpager);
        but_baoming = (Button) findViewById(R.id.recdetail_but);
        tv_shoucang = (TextView) findViewById(R.id.tv_recruit_shoucang);
        but_baoming.setOnClickListener(this);
        tv_shoucang.setOnClickListener(this);

        tabLayout.addTab(tabLayout.newTab().setText("职位信息"));
        tabLayout.addTab(tabLayout.newTab().setText("企业介绍"));

        adapter = new RecDetailAdapter(getSupportFragmentManager(), id, eid);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.recdetail_back:
                finish();
                break;
            case R.id.rec_tv_back:
                finish();
                break;
            case R.id.recdetail_but:
                // The button text doubles as state. After a successful sign-up it shows the
                // signed-up label, so a repeat tap only shows a toast and sends nothing.
                if (but_baoming.getText().toString().equals("已报名")) {
                    ToastUtils.showShortToast("您已经报名成功");
                    return;
                }
                // A null id means no user is stored, and the else branch sends the user to log in.
                uid = App.UserSp.getString("id", null);
                if (uid != null) {
                    JSONObject object = new JSONObject();

                    try {
                        object.put("uid", uid);
                        object.put("eid", eid);
                        // Example: opened from a type 2 search row, isall is true, so the body
                        // carries type 2.
                        if (isall){
                            object.put("type",2);
                        }else{
                            object.put("type",1);
                        }

                        XutilsHelper.XutilsPost(Constant.ENTERED, object.toString(), new XutilsHelper.ComBack() {
                            @Override
                            public void onSuccess(String result) throws JSONException {
                                LogUtils.i(result);
                                JSONObject object = new JSONObject(result);
                                // On any other status the server's msg is shown and the button
                                // keeps its text, so the user can tap again.
                                if (object.getInt("status") == 1) {
                                    ToastUtils.showShortToast(object.getString("msg"));
                                    but_baoming.setText("已报名");
                                } else {
                                    ToastUtils.showShortToast(object.getString("msg"));
                                }

                            }

                            @Override
                            public void onError(String ex) throws JSONException {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }


                break;

            case R.id.tv_recruit_shoucang:
                // The same text-as-state guard as sign-up, using the bookmark label.
                if (tv_shoucang.getText().toString().equals("已收藏")) {
                    ToastUtils.showShortToast("您已收藏该职位");
                    return;
                }
                uid = App.UserSp.getString("id", null);
                if (uid != null) {
                    JSONObject object = new JSONObject();

                    try {
                        object.put("uid", uid);
                        object.put("eid", eid);
                        if(isall){
                            object.put("type",2);
                        }else{
                            object.put("type",1);
                        }
                        XutilsHelper.XutilsPost(Constant.COLLECTION, object.toString(), new XutilsHelper.ComBack() {
                            @Override
                            public void onSuccess(String result) throws JSONException {
                                LogUtils.i(result);
                                JSONObject object = new JSONObject(result);
                                if (object.getInt("status") == 1) {
                                    ToastUtils.showShortToast(object.getString("msg"));
                                    // Written through the static tv_shoucang, which onResume
                                    // points at this screen's label.
                                    tv_shoucang.setText("已收藏");
                                } else {
                                    ToastUtils.showShortToast(object.getString("msg"));
                                }

                            }

                            @Override
                            public void onError(String ex) throws JSONException {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}

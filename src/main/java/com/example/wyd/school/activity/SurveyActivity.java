/*
 * Fetches survey items for the user's sid from Constant.GETSUR while a progress HUD is showing. It
 * then builds one tab per item and a TabAdapter over matching title and content lists for the
 * ViewPager. initView must run before getData, because it creates the HUD and both lists that the
 * callback uses.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.utilcode.utils.LogUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.TabAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见调查界面
 */
public class SurveyActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> list_title;
    private List<String> list_contant;
    private SVProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        initView();
        getData();
    }

    private void getData() {
        // The HUD is shown before the request and dismissed first in both callbacks, so it closes
        // whatever the response is.
        progressHUD.showWithStatus("请等待");
        JSONObject object = new JSONObject();
        try {
            object.put("sid", App.UserSp.getString("sid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.GETSUR, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                progressHUD.dismiss();
                LogUtils.i("-----" + result);
                JSONObject tasks = new JSONObject(result);
                // No status field is checked; the data array is read directly, so a body without
                // it throws before any tab is added.
                JSONArray tasks_array = tasks.getJSONArray("data");

                // With more than four items the tabs scroll instead of squeezing; for example,
                // five items scroll and four stay fixed.
                if (tasks_array.length() > 4) {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }

                for (int i = 0; i < tasks_array.length(); i++) {
                    String title = tasks_array.getJSONObject(i).getString("title");
                    String content = tasks_array.getJSONObject(i).getString("content");
                    // Both lists grow together, so index i of the titles always pairs with index i
                    // of the contents passed to the adapter.
                    list_title.add(title);
                    list_contant.add(content);
                    tabLayout.addTab(tabLayout.newTab().setText(title));
                }

                // The adapter is created only after the loop, so it receives the complete lists.
                TabAdapter adapter = new TabAdapter(getSupportFragmentManager(), list_title, list_contant);
                viewPager.setAdapter(adapter);
                // Links the tab bar and pager so that selecting either one moves the other.
                tabLayout.setupWithViewPager(viewPager);
            }

            @Override
            public void onError(String ex) throws JSONException {
                // On failure the HUD closes and the screen is left with no tabs or pages.
                progressHUD.dismiss();
            }
        });

    }

    private void initView() {
        progressHUD = new SVProgressHUD(this);
        iv_back = ((ImageView) findViewById(R.id.sur_back));
        tabLayout = ((TabLayout) findViewById(R.id.sur_tabbar));
        viewPager = (ViewPager) findViewById(R.id.sur_viewpager);

        list_title = new ArrayList<>();
        list_contant = new ArrayList<>();
        iv_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sur_back:
                finish();
                break;
        }
    }
}

/*
 * Shows a four-tab pager filled by one request to Constant.ONLINE, which sends the user's sid and
 * uid. initView creates the lists and adds four fixed tab titles, and getData binds the back icon
 * and posts the request. On status 1, the reply's zy names, the zc and lx strings and one teacher
 * UserBean are given to OnlineAdapter. That adapter is attached to viewPager, and the TabLayout is
 * linked to it. dispatchTouchEvent hides the soft keyboard on a touch-down when KeyboardUtils says
 * it should.
 */
package com.example.wyd.school.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.blankj.utilcode.utils.LogUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.KeyboardUtils;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.OnlineAdapter;
import com.example.wyd.school.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineActivity extends AppCompatActivity implements View.OnClickListener {
    private TabLayout tab;
    private ImageView iv_back;
    private ViewPager viewPager;
    private OnlineAdapter adapter;
    /**
     * Holds the name field of each item in the reply's zy array, in order. The adapter receives it
     * as is.
     */
    private List<String> zys;
    /**
     * Holds only the teacher object from the reply. The adapter receives it as a list.
     */
    private List<UserBean> beans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);
        initView();
        // initView must run first, since the reply callback adds to zys and beans.
        getData();
    }
    private void getData() {
        // The back icon is bound here rather than in initView. It works even if the request fails.
        iv_back = (ImageView) findViewById(R.id.online_back);
        iv_back.setOnClickListener(this);
        JSONObject object = new JSONObject();
        try {
            object.put("sid", App.UserSp.getString("sid"));
            object.put("uid", App.UserSp.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        XutilsHelper.XutilsPost(Constant.ONLINE, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object=new JSONObject(result);
                // A reply whose status is not 1 is only logged above, so the fixed tabs stay and
                // the pager stays empty.
                if (object.getInt("status")==1){
                    JSONObject data= object.getJSONObject("data");
                    JSONArray zy=data.getJSONArray("zy");
                    for (int i=0;i<zy.length();i++){
                        JSONObject object1=zy.getJSONObject(i);
                        zys.add(object1.getString("name"));
                    }

                    String zc=data.getString("zc");
                    String lx=data.getString("lx");
                    UserBean bean=App.gson.fromJson(data.getJSONObject("teacher").toString(),UserBean.class);
                    beans.add(bean);
                    adapter = new OnlineAdapter(getSupportFragmentManager(), zys, zc, lx, beans);
                    viewPager.setAdapter(adapter);
                    // setupWithViewPager removes the existing tabs and rebuilds them from the
                    // adapter's page titles. The four titles added in initView show only until
                    // this point.
                    tab.setupWithViewPager(viewPager);
                }
            }

            @Override
            public void onError(String ex) throws JSONException {
                LogUtils.i(ex.toString());
            }
        });
    }

    private void initView() {
        zys = new ArrayList<>();
        tab = (TabLayout) findViewById(R.id.online_tabbar);
        viewPager = (ViewPager) findViewById(R.id.online_viewpager);
        // These titles fill the bar while the request is pending.
        tab.addTab(tab.newTab().setText("在线报名"));
        tab.addTab(tab.newTab().setText("报到须知"));
        tab.addTab(tab.newTab().setText("到校路线"));
        tab.addTab(tab.newTab().setText("直属老师"));
        beans=new ArrayList<>();
    }
    /**
     * Public method that only closes this screen.
     */
    public void entryApp() {
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.online_back:
                finish();
                break;
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //按下时按需隐藏输入法
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The focused view and the touch event go to KeyboardUtils, which decides whether the
            // keyboard should go.
            View v = getCurrentFocus();
            if (KeyboardUtils.isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event is still passed on, so the touched view gets the tap after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Fetches notices for the stored user and school, parses two arrays from the reply into NewsBean
 * lists, and shows one of them in a TongzhiFragment placed in tongzhi_ll. It extends
 * FragmentActivity instead of BaseActivity, so it calls XutilsHelper.XutilsPost and checks status
 * itself. initView must run before getData because the callback appends into the lists it creates.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.bean.NewsBean;
import com.example.wyd.school.fragment.TongzhiFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TongZhiActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView iv_back;
    /**
     * This instance's lists, new and empty in each initView, so a reply to an earlier instance
     * never fills them.
     */
    private List<NewsBean> jiaoyujus;
    /**
     * Filled from the reply's "xuexiao" array and handed to the fragment.
     */
    private List<NewsBean> xuexiaos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongzhi);
        initView();
        getData();
    }

    private void getData() {
        JSONObject object = new JSONObject();
        try {
            // uid and sid both come from the stored user entries in App.UserSp.
            object.put("uid", App.UserSp.getString("id"));
            object.put("sid", App.UserSp.getString("sid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.GETNOTICES, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject object = new JSONObject(result);
                // The data object is read only on status 1; any other status shows the server's
                // msg as a toast.
                if (object.getInt("status") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    JSONArray xuexiao = data.getJSONArray("xuexiao");
                    JSONArray jiaoyuju = data.getJSONArray("jiaoyuju");
                    // Each array element is turned back into a string and mapped to NewsBean by
                    // Gson, in reply order.
                    for (int i = 0; i < xuexiao.length(); i++) {
                        NewsBean bean = App.gson.fromJson(xuexiao.get(i).toString(), NewsBean.class);
                        xuexiaos.add(bean);
                    }
                    for (int i = 0; i < jiaoyuju.length(); i++) {
                        NewsBean bean = App.gson.fromJson(jiaoyuju.get(i).toString(), NewsBean.class);
                        jiaoyujus.add(bean);
                    }
                    LogUtils.i(xuexiaos);
                    // The fragment receives only the xuexiaos list.
                    TongzhiFragment fragment1 = new TongzhiFragment(xuexiaos);
                    // replace, rather than add, keeps a single fragment in tongzhi_ll. The reply may
                    // come after the screen was stopped (state saved) or destroyed: the fragment is
                    // then added anyway, or dropped with the screen.
                    getSupportFragmentManager().beginTransaction().replace(R.id.tongzhi_ll, fragment1).commitAllowingStateLoss();
                } else {
                    ToastUtils.showShortToast(object.getString("msg"));
                }
            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.xiaoxin_back);
        iv_back.setOnClickListener(this);
        xuexiaos = new ArrayList<>();
        jiaoyujus = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiaoxin_back:
                finish();
                break;
        }
    }
}

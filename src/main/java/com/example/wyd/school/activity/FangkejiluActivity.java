/*
 * Loads a list of users for the logged-in user's id, using BaseActivity's XutilsPost, and shows it
 * in a ListView. initView must run first, since it finds the views and creates the beans list that
 * the reply fills.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.adapter.FangkeAdapter;
import com.example.wyd.school.bean.UserBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FangkejiluActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ListView lv;
    private FangkeAdapter adapter;
    /**
     * A static list, so every instance shares it; each initView replaces it with a new empty list.
     */
    public static List<UserBean> beans;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Page and size are set only from the reply's pageInfo.
     */
    private int page =1;
    private int size;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fangkejilu);
        initView();
        getData();
    }

    private void getData() {
        JSONObject object = new JSONObject();
        try {
            // The body holds only the uid taken from App.UserSp, with no page number.
            object.put("uid",App.UserSp.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsPost(Constant.BROWSELIST, object.toString(), new ComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                    // With page 1 the list is emptied first, so the reply replaces the old
                    // records.
                    if(page == 1){
                        beans.clear();
                    }
                    JSONObject data = object.getJSONObject("data");
                    // Records sit under data.data, and paging under data.pageInfo.
                    JSONArray fkInfo = data.getJSONArray("data");
                    JSONObject pageInfo = data.getJSONObject("pageInfo");
                    size = pageInfo.getInt("size");
                    page = pageInfo.getInt("page");
                    for (int i=0;i<fkInfo.length();i++){
                        UserBean newsbean = App.gson.fromJson(fkInfo.getJSONObject(i).toString(),UserBean.class);
                        beans.add(newsbean);
                    }
                    // During a pull the existing adapter is notified; otherwise a new adapter is
                    // created and set.
                    if(mPtrFrame.isRefreshing()){
                        mPtrFrame.refreshComplete();
                        adapter.notifyDataSetChanged();
                    }else {
                        // The adapter is built without arguments, so beans is not handed to it
                        // here.
                        adapter = new FangkeAdapter();
                        lv.setAdapter(adapter);
                    }

            }


        });
    }
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.fkjl_back);
        lv = (ListView) findViewById(R.id.fkjl_lv);
        beans = new ArrayList<>();
        iv_back.setOnClickListener(this);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.fkjl_frame);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fkjl_back:
                finish();
                break;
        }
    }
}

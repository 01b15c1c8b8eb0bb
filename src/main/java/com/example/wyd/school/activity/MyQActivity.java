/*
 * Shows a paged list of QBean items for the signed-in user, loaded from Constant.ARTICLELIST with
 * type 2 through BaseActivity's XutilsPost. onCreate wires the views and the pull frame's handler,
 * then getData posts the current page. Each reply sets page and size from pageInfo and appends its
 * rows to the shared beans list, clearing the list first when page is 1. Pull-down resets page to
 * 1, and pull-up advances it unless it already equals size. Tapping a row opens QDetailActivity
 * with that bean, and the settings icon opens QsetttingActivity.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.adapter.QAdapter;
import com.example.wyd.school.bean.QBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private ImageView iv_setting;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView lv;
    /**
     * One list is shared by the adapter and the row click handler. It is cleared in place rather
     * than replaced, so the adapter keeps showing the same list.
     */
    private List<QBean> beans;
    private QAdapter adapter;
    /**
     * One-based page number sent with each request. The value from the reply's pageInfo replaces
     * it after every load.
     */
    private int page=1;
    /**
     * Set from pageInfo on each reply and only compared with page; it stays 0 until the first
     * reply arrives.
     */
    private int size;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_q);
        initView();
        // initView runs first because the reply callback needs beans and mPtrFrame to exist.
        getData();
    }
    private void getData() {
        JSONObject object=new JSONObject();
        try {
            // The user id comes from App.UserSp under "id".
            object.put("uid", App.UserSp.getString("id"));
            object.put("page",page);
            object.put("type",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsPost(Constant.ARTICLELIST, object.toString(), new ComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                // Page 1 means the first load or a pull-down, so old rows are dropped before the
                // reply's rows are appended, and a refresh does not repeat rows.
                if (page==1){
                    beans.clear();
                }
                JSONObject data = object.getJSONObject("data");
                JSONObject pageInfo = data.getJSONObject("pageInfo");
                JSONArray data1 = data.getJSONArray("data");
                size=pageInfo.getInt("size");
                page=pageInfo.getInt("page");
                for (int i=0;i<data1.length();i++){
                    QBean bean= App.gson.fromJson(data1.get(i).toString(),QBean.class);
                    beans.add(bean);
                }
                // A load started by the pull frame ends it. The first reply creates the adapter
                // (a pull may come before it); later ones reuse that adapter and only notify it.
                if (mPtrFrame.isRefreshing()){
                    mPtrFrame.refreshComplete();
                }
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }else{
                    adapter = new QAdapter(beans);
                    lv.setAdapter(adapter);
                }
            }
        });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.myq_back);
        iv_setting = (ImageView) findViewById(R.id.myq_setting);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.myq_frame);
        lv = (ListView) findViewById(R.id.myq_lv);
        iv_back.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        lv.setOnItemClickListener(this);
        beans=new ArrayList<>();
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The check is for equality. With size 3: on page 3 the pull ends with a toast and
                // no request, and on page 2 page becomes 3 and is fetched.
                if (page==size){
                    ToastUtils.showShortToast("没有更多内容了");
                    mPtrFrame.refreshComplete();
                }else{
                    // page is raised before getData because getData reads the field when it builds
                    // the request.
                    page++;
                    getData();
                }
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting page to 1 makes the reply clear beans before refilling it.
                page=1;
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.myq_back:
                finish();
                break;
            case R.id.myq_setting:
                Intent setting=new Intent(this,QsetttingActivity.class);
                startActivity(setting);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,QDetailActivity.class);
        // position indexes beans directly because the adapter is built on that same list. For this
        // putExtra to compile, QBean must be Serializable or Parcelable.
        intent.putExtra("bean",beans.get(position));
        startActivity(intent);
    }
}

/*
 * Shows the user's earnings totals, received as intent extras, above a paged list of earnings
 * records. Pull-to-refresh resets to page 1 and reloads. Load-more asks for the next page until
 * the current page equals the total page count. page and size are shared by the pull handler and
 * the request callback. The callback overwrites both from the server's pageInfo, and the handler
 * reads them to decide whether to reload or stop.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.MyListview;
import com.example.wyd.school.adapter.MoneyAdapter;
import com.example.wyd.school.bean.MoneyBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MoneyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private MyListview lv;
    private MoneyAdapter adapter;
    private List<MoneyBean> beans;
    private RelativeLayout ll_tx;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * page is the last page requested or loaded, starting at 1; size is the total page count from
     * pageInfo and stays 0 until the first response.
     */
    private int size, page = 1;
    private TextView tv_zsy, tv_ktx, tv_yj;
    private String zsy, ktx, yj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        initView();
        getData();
    }

    private void getData() {

        RequestParams params1 = new RequestParams(Constant.GETMONEYLIST);
        params1.addBodyParameter("uid", App.UserSp.getString("id"));
        params1.addBodyParameter("page", "" + page);
        // Only the network onSuccess fills the list; onCacheSuccess is empty, so cached data is
        // not shown.
        XutilsCacheGet(params1, new CacheComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                // Page 1 replaces the list (first load or refresh); later pages append to it.
                if (page == 1) {
                    beans.clear();
                }
                // Ends the pull gesture's spinner once data has arrived.
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
                JSONObject data = object.getJSONObject("data");
                JSONArray artInfo = data.getJSONArray("artInfo");
                JSONObject pageInfo = data.getJSONObject("pageInfo");
                size = pageInfo.getInt("size");
                // The page is taken back from the server, so the next load-more counts from what
                // was actually returned.
                page = pageInfo.getInt("page");
                for (int i = 0; i < artInfo.length(); i++) {
                    MoneyBean bean = App.gson.fromJson(artInfo.getJSONObject(i).toString(), MoneyBean.class);
                    beans.add(bean);
                }

                // The adapter is created once and then only notified, so it keeps pointing at the
                // same beans list.
                if (adapter == null) {
                    adapter = new MoneyAdapter(MoneyActivity.this, beans);
                    lv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onCacheSuccess(JSONObject object) throws JSONException {

            }
        });

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.money_back);
        iv_back.setOnClickListener(this);
        lv = (MyListview) findViewById(R.id.money_lv);
        ll_tx = (RelativeLayout) findViewById(R.id.money_tx);
        ll_tx.setOnClickListener(this);
        tv_zsy = (TextView) findViewById(R.id.money_zsy);
        tv_ktx = (TextView) findViewById(R.id.money_ktx);
        tv_yj = (TextView) findViewById(R.id.money_yj);
        // All three totals are required extras; without extras getExtras() is null and this
        // throws.
        zsy = this.getIntent().getExtras().getString("zsy");
        ktx = this.getIntent().getExtras().getString("ktx");
        yj = this.getIntent().getExtras().getString("yj");
        tv_zsy.setText(zsy);
        tv_ktx.setText(ktx);
        tv_yj.setText(yj);
        beans = new ArrayList<>();
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.money_frame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Example with size 3: load-more moves page 1 to 2, then 3, and the next pull
                // shows "没有更多内容了" and stops the spinner without a request.
                if (page == size) {
                    ToastUtils.showShortToast("没有更多内容了");
                    mPtrFrame.refreshComplete();
                } else {
                    page++;
                    getData();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes the callback clear the list before adding the fresh first
                // page.
                page = 1;
                getData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case  R.id.money_back:finish();
            break;
            case R.id.money_tx:
                Intent tx = new Intent(MoneyActivity.this, TixianActivity.class);
                // Passes along the withdrawable amount received from the caller, not a value
                // reloaded here.
                tx.putExtra("ktx", ktx);
                startActivity(tx);
                break;
        }
    }
}

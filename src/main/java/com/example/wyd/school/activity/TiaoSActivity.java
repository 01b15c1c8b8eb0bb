/*
 * Shows a paged list of LFBean items fetched from Constant.GETTC, with pull-down refresh and
 * pull-up loading. getData sends the stored sid and the current page through XutilsCacheGet. Its
 * success callback clears the list when page is 1, appends the parsed items, takes page and size
 * from the reply's pageInfo, and then builds or notifies the adapter. Refresh resets page to 1 and
 * load-more advances it unless it equals size. A result code 2 from the edit screen also reloads
 * from page 1, and all three paths share the page, size and beans fields.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.adapter.LfListAdapter;
import com.example.wyd.school.bean.LFBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class TiaoSActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    /**
     * Page to request next; 1 means a fresh load that clears beans. After each reply it is
     * overwritten with the page reported in pageInfo.
     */
    private int page = 1;
    /**
     * Total page count from the last reply's pageInfo, compared with page to stop loading more; it
     * is 0 until the first reply arrives.
     */
    private int size;
    private TextView tv_edit;
    private LfListAdapter adapter;
    private List<LFBean> beans;
    private PtrClassicFrameLayout mPtrFrame;
    private TextView tv_title;
    private ImageView iv_nodata;
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_list);
        initView();
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams(Constant.GETTC);
        params.addBodyParameter("sid", App.UserSp.getString("sid"));
        params.addBodyParameter("page", "" + page);
        // Only onSuccess acts, because onCacheSuccess is empty, so nothing is shown until the
        // network reply arrives.
        XutilsCacheGet(params, new CacheComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                // Clearing only on page 1 lets a refresh replace the list while later pages
                // append; for example, the page 2 reply adds its artInfo after the page 1 items.
                if (page == 1)
                    beans.clear();
                // Hidden on every successful reply, even when artInfo is empty.
                iv_nodata.setVisibility(View.GONE);
                JSONObject data = object.getJSONObject("data");
                JSONArray artInfo = data.getJSONArray("artInfo");
                JSONObject pageInfo = data.getJSONObject("pageInfo");
                size = pageInfo.getInt("size");
                // The local counter follows the page the server reports, not the one that was
                // requested.
                page = pageInfo.getInt("page");
                for (int i = 0; i < artInfo.length(); i++) {
                    // Each element is turned back into a string so Gson can map it onto LFBean.
                    LFBean newsbean = App.gson.fromJson(artInfo.getJSONObject(i).toString(), LFBean.class);
                    beans.add(newsbean);
                }
                // A gesture's header or footer is closed. The first reply builds the adapter over
                // the beans list; later ones notify it.
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new LfListAdapter(TiaoSActivity.this, beans);
                    lv.setAdapter(adapter);
                }
            }

            @Override
            public void onCacheSuccess(JSONObject object) throws JSONException {

            }
        });
    }

    private void initView() {
        MaterialHeader header = new MaterialHeader(this);
        int[] colors = new int[]{Color.BLUE, Color.RED, Color.GREEN};
        header.setColorSchemeColors(colors);
        iv_back = (ImageView) findViewById(R.id.artlist_back);
        iv_nodata = (ImageView) findViewById(R.id.iv_art_nodata);
        tv_edit = (TextView) findViewById(R.id.lf_tv_edit);
        lv = (ListView) findViewById(R.id.art_lv);
        tv_title = (TextView) findViewById(R.id.art_tv_title);
        tv_title.setText("跳蚤市场");
        // beans must exist before getData runs, since the callback clears and fills it and the
        // adapter wraps this same list object.
        beans = new ArrayList<>();
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.art_frame);
        iv_back.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        tv_edit.setVisibility(View.VISIBLE);
        // The MaterialHeader is both the header view and a UI handler, so it animates with the
        // pull state.
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When page has reached size, the footer is closed at once with a toast and no
                // request is made. With size 3, page 3 stops here, while page 2 becomes 3 and
                // loads.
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
                // Resetting page to 1 makes the reply replace beans rather than append to it.
                page = 1;
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.artlist_back:
                finish();
                break;
            case R.id.lf_tv_edit:
                Intent intent = new Intent(this, EditTsActivity.class);
                // Request code 1 pairs with the check in onActivityResult.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 for request 1 reloads from the first page; any other result leaves
        // the list as it is.
        if (requestCode == 1 && resultCode == 2) {
            page = 1;
            getData();
        }
    }
}

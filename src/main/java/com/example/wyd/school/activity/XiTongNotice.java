/*
 * Lists system notices page by page, with pull to refresh and pull-up load more, and opens a
 * notice's detail screen on tap. getData and the pull handler share page and size: a refresh
 * resets page to 1 so that the next reply clears the list, and load more raises page until it
 * equals size. Each reply appends its articles to news, ends the spinner, and creates or refreshes
 * the adapter over that same list.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.adapter.XitongAdapter;
import com.example.wyd.school.bean.NewsBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiTongNotice extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView iv_back;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView lv;
    private TextView tv_title;
    private ImageView iv_nodata;
    private List<NewsBean> news;
    private XitongAdapter adapter;
    /**
     * Page to request next; a value of 1 makes the reply replace the list instead of extending it.
     * After each reply it holds the page number reported by the server.
     */
    private int page = 1;
    /**
     * Last page number, taken from the server's pageInfo; load more stops once page reaches it.
     */
    private int size;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_list);
        initView();
        getData();
    }

    private void getData () {
        JSONObject object = new JSONObject();
        try {
            // The body holds the page and the signed-in user's id as "uid".
            object.put("page", page);
            object.put("uid", App.UserSp.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsPost(Constant.GETARTICLELIST, object.toString(), new ComBack() {
            @Override
            public void onSuccess (JSONObject object) throws JSONException {
                NewsBean newsbean;
                // Hides the no-data image on every successful reply, even one whose artInfo array
                // is empty.
                iv_nodata.setVisibility(View.GONE);
                // The list is cleared when the reply arrives, not when the pull starts, so the old
                // items stay visible while a refresh loads.
                if (page == 1) {
                    news.clear();
                }
                JSONObject data = object.getJSONObject("data");
                JSONArray artInfo = data.getJSONArray("artInfo");
                JSONObject pageInfo = data.getJSONObject("pageInfo");
                size = pageInfo.getInt("size");
                // The server's page overwrites the local one. For example, with size 3 and page 1,
                // a load more sets page to 2 and fetches, and the reply keeps 2; once page is 3,
                // the next pull shows the no-more toast.
                page = pageInfo.getInt("page");
                for (int i = 0; i < artInfo.length(); i++) {
                    newsbean = App.gson.fromJson(artInfo.getJSONObject(i).toString(), NewsBean.class);
                    news.add(newsbean);
                }
                // Refresh and load more end the spinner. The first reply creates the adapter (a
                // pull may come before it); later ones reuse it.
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new XitongAdapter(XiTongNotice.this, news);
                    lv.setAdapter(adapter);
                }
            }
        });
    }

    private void initView () {
        // 下拉头的进度颜色
        MaterialHeader header = new MaterialHeader(this);
        // Colors cycled by the header's progress indicator.
        int[] colors = {Color.BLUE, Color.RED, Color.GREEN};
        header.setColorSchemeColors(colors);


        news = new ArrayList<>();
        //初始化控件
        iv_back = (ImageView) findViewById(R.id.artlist_back);
        tv_title = (TextView) findViewById(R.id.art_tv_title);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.art_frame);
        iv_nodata = (ImageView) findViewById(R.id.iv_art_nodata);

        lv = (ListView) findViewById(R.id.art_lv);
        lv.setOnItemClickListener(this);
        // The header is both set as the pull header view and registered as a UI handler, so it is
        // drawn and also follows the pull.
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);

        iv_back.setOnClickListener(this);
        tv_title.setText("系统通知");

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin (PtrFrameLayout frame) {
                if (page == size) {
                    ToastUtils.showShortToast("没有更多内容了");
                    // refreshComplete is still needed on the last page; without it the load-more
                    // spinner would keep running.
                    mPtrFrame.refreshComplete();
                } else {
                    page++;
                    getData();
                }
            }

            @Override
            public void onRefreshBegin (PtrFrameLayout frame) {
                // page is reset before the fetch so that the reply's page == 1 branch clears the
                // old items.
                page = 1;
                getData();
            }
        });
    }

    @Override
    public void onClick (View view) {
        switch (view.getId()) {
            case R.id.artlist_back:
                finish();
                break;

        }
    }

    @Override
    public void onItemClick (AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, XiTongDetailActivity.class);
        // i indexes news directly because the adapter is built on that same list; the detail
        // screen receives the notice's title and id as extras.
        intent.putExtra("title", news.get(i).getTitle());
        intent.putExtra("id", news.get(i).getId());
        startActivity(intent);
    }
}

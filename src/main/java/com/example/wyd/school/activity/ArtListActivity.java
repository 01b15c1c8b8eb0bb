/*
 * Shows one category of news articles as a paged list, where the category number comes from the
 * launching intent's "type" extra and also sets the title. Each load posts the stored sid, the
 * type and the current page to the news endpoint. The reply's articles fill a list that the
 * adapter shows. A pull-down refresh resets to page 1 and replaces the list. A pull-up adds the
 * next page until the page equals the page count reported by the server. The fields page, size,
 * news and adapter are shared between the request callback and the pull handlers, and tapping a
 * row opens HtmlActivity with that article's link.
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

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.ArtListAdapter;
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

public class ArtListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lv;
    private List<NewsBean> news;
    private ImageView iv_back,iv_nodata;
    private TextView tv_title;
    /**
     * type is the category read from the intent. page starts at 1, is raised before a load-more,
     * lowered again if that load fails, and overwritten by the server's pageInfo.page on success.
     */
    private int type,page=1;
    private PtrClassicFrameLayout mPtrFrame;
    private ArtListAdapter adapter;
    /**
     * size is the page count from pageInfo.size. It is 0 until the first successful reply, so a
     * load-more before then always asks for the next page.
     */
    private int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_list);
        // initView has to run first, because it reads type and creates the news list and mPtrFrame
        // that getData and its callback use.
        initView();
        getData(type);
        lv.setOnItemClickListener(this);
    }

    /**
     * The request body is built from the fields type and page, not from the argument.
     */
    private void getData(int i) {
        showPro("正在加载");
        JSONObject object = new JSONObject();
        try {
            object.put("sid", App.UserSp.getString("sid"));
            object.put("type", type+"");
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.GETNEWS, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                dismissPro();
                LogUtils.i(result);
                iv_nodata.setVisibility(View.GONE);
                // A page-1 reply replaces the list. The list is cleared before status is checked,
                // so a refresh drops the old rows even when the reply reports failure.
                if(page ==1){
                    news.clear();
                }
                JSONObject object = new JSONObject(result);
                if(object.getInt("status")==1){
                    JSONObject data = object.getJSONObject("data");
                    JSONArray artInfo = data.getJSONArray("artInfo");
                    JSONObject pageInfo = data.getJSONObject("pageInfo");
                    size = pageInfo.getInt("size");
                    // The page the server returns becomes the local page, so the next load-more
                    // counts on from the server's value.
                    page = pageInfo.getInt("page");
                    for (int i1 = 0; i1 < artInfo.length(); i1++) {
                        // Each artInfo element is turned back into a string and mapped to a
                        // NewsBean by gson, keeping server order.
                        NewsBean newsbean = App.gson.fromJson(artInfo.getJSONObject(i1).toString(),NewsBean.class);
                        news.add(newsbean);
                    }
                    // A pull's header/footer is released. The first reply builds the adapter over
                    // the list (a pull may come before it); later ones tell it the list changed.
                    if(mPtrFrame.isRefreshing()){
                        mPtrFrame.refreshComplete();
                    }
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }else{
                        adapter = new ArtListAdapter(ArtListActivity.this,news);
                        lv.setAdapter(adapter);
                    }
                }else{
                    // The emptied page 1 is shown, and the pull ends.
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    mPtrFrame.refreshComplete();
                }
            }

            @Override
            public void onError(String ex) throws JSONException {
                dismissPro();
                // This undoes the increment made in onLoadMoreBegin, so a retry asks for the same
                // page. For example, a failed load of page 2 sets page back to 1, while page 1
                // stays at 1.
                if(page > 1){
                    page--;
                }
                mPtrFrame.refreshComplete();
                ToastUtils.showShortToast("访问失败");
            }
        });
    }

    private void initView() {
        final MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(new int[]{Color.BLUE, Color.RED, Color.GREEN});
        type = getIntent().getExtras().getInt("type");
        iv_nodata = (ImageView) findViewById(R.id.iv_art_nodata);
        news = new ArrayList<>();
        iv_back = (ImageView) findViewById(R.id.artlist_back);
        tv_title = (TextView) findViewById(R.id.art_tv_title);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.art_frame);
        lv = (ListView) findViewById(R.id.art_lv);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        iv_back.setOnClickListener(this);
        if (type == 3) {
            tv_title.setText("通知公告");
        } else if (type == 2) {
            tv_title.setText("奖助政策");
        } else if (type == 4) {
            tv_title.setText("工作推荐");
        }
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // For example, with size 3 and page 3 the pull ends with a toast. With page 2,
                // page becomes 3 and that page is fetched.
                if(page == size){
                    ToastUtils.showShortToast("没有更多内容了");
                    mPtrFrame.refreshComplete();
                }else{
                    page++;
                    getData(type);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes onSuccess clear the list before adding the fresh first
                // page.
                page = 1;
                getData(type);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.artlist_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(ArtListActivity.this,HtmlActivity.class);
        // The row position indexes news directly because the adapter shows that same list. The
        // link is passed as the "content" extra.
        intent.putExtra("content",news.get(i).getLink());
        startActivity(intent);
    }
}

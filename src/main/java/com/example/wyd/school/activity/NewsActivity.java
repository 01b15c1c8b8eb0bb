/*
 * Shows a paged news list for the user's school id, fetched from Constant.GETNEWS with type "1",
 * and opens each item's link in HtmlActivity. getData posts the current page. A status 1 reply
 * sets page and size from pageInfo and appends the artInfo rows to news. Pull-down resets page to
 * 1, and pull-up advances it unless it already equals size. Both pull actions are posted to the
 * frame's queue instead of running inside the handler call. A failed request moves page back by
 * one and ends the pull with a toast.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.NewsAdapter;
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

public class NewsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private ListView lv;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * news is the one list that the adapter and the click handler both read. It is cleared in
     * place on page 1 so the adapter keeps the same list.
     */
    private List<NewsBean> news;
    private NewsAdapter adapter;
    /**
     * The page number requested next. A successful reply overwrites it with the server's page.
     */
    private int page=1;
    private int size;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        initView();
        getData();
        // The click listener is attached after getData is started. Rows can only be tapped once a
        // reply has set the adapter.
        lv.setOnItemClickListener(this);
    }

    private void getData() {
        JSONObject object=new JSONObject();
        try {
            // The request carries the sid stored in App.UserSp, not the user id.
            object.put("sid", App.UserSp.getString("sid"));
            object.put("type","1");
            object.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.GETNEWS, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                // The clear happens before the status is checked, so page 1 is emptied even when
                // the reply reports a failure.
                if (page==1){
                    news.clear();
                }
                JSONObject object=new JSONObject(result);
                if (object.getInt("status")==1){
                    JSONObject data = object.getJSONObject("data");
                    JSONArray artInfo = data.getJSONArray("artInfo");
                    JSONObject pageInfo = data.getJSONObject("pageInfo");
                    // size and page come only from a status 1 reply. A failed status keeps the
                    // earlier values.
                    size=pageInfo.getInt("size");
                    page=pageInfo.getInt("page");
                    for (int i=0;i<artInfo.length();i++){
                        NewsBean newsbean= App.gson.fromJson(artInfo.getJSONObject(i).toString(),NewsBean.class);
                        news.add(newsbean);
                    }
                    // A load started by the pull frame ends it. The first reply creates the
                    // adapter and attaches it to the list; later ones reuse it.
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }else{
                        adapter = new NewsAdapter(NewsActivity.this, news);
                        lv.setAdapter(adapter);
                    }
                }else{
                    // The emptied page 1 is shown, and the pull ends.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    mPtrFrame.refreshComplete();
                }
            }
            @Override
            public void onError(String ex) throws JSONException {
                // Example: pull-up moved page from 2 to 3 and the request failed. page returns to
                // 2, so the next pull-up asks for 3 again. Page 1 is never lowered.
                if (page>1){
                    page--;
                }
                mPtrFrame.refreshComplete();
                ToastUtils.showShortToast("访问失败");
            }
        });
    }

    private void initView() {
        // A MaterialHeader cycling blue, red and green replaces the frame's default header.
        // addPtrUIHandler registers it so its animation follows the pull.
        MaterialHeader header = new MaterialHeader(this);
        int[] colors = new int[]{Color.BLUE, Color.RED, Color.GREEN};
        header.setColorSchemeColors(colors);
        iv_back = (ImageView) findViewById(R.id.news_back);
        lv = (ListView) findViewById(R.id.news_lv);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.news_frame);
        iv_back.setOnClickListener(this);
        news=new ArrayList<>();
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                // With a delay of 0 the check runs on a later pass of the main thread's queue,
                // after this handler call has returned.
                mPtrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This is an equality check. With size 4, page 4 ends the pull with a
                        // toast, and page 3 goes to 4 and loads it.
                        if (page==size){
                            ToastUtils.showShortToast("没有更多内容了");
                            mPtrFrame.refreshComplete();
                        }else{
                            page++;
                            getData();
                        }
                    }
                }, 0);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPtrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting page to 1 makes the reply clear news before the fresh rows are
                        // added.
                        page=1;
                        getData();
                    }
                }, 0);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.news_back:
                finish();
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,HtmlActivity.class);
        // The item's link goes under "content" and its title under "title", the keys this screen
        // sends to HtmlActivity.
        intent.putExtra("content",news.get(position).getLink());
        intent.putExtra("title",news.get(position).getTitle());
        startActivity(intent);
    }
}

/*
 * Shows one category of news as a list that pages from the server, with pull-down to reload and
 * pull-up to fetch the next page. The category code comes from the starting intent, sets the title
 * and is sent with every request. getData posts the category and page, and its callback replaces
 * or extends the shared news list. The callback also stores the server's page and page count,
 * which onLoadMoreBegin compares to decide whether another request is sent. Tapping a row opens
 * HtmlActivity with that item's content.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.EntranceListAdapter;
import com.example.wyd.school.bean.NewsBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnranceListActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private TextView tv_title;
    private ImageView iv_back;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Category code read once from the intent; EntranceActivity passes 3 to 6.
     */
    private int type;
    private ListView lv;
    private List<NewsBean> news;
    private EntranceListAdapter adapter;
    /**
     * Page to request, starting at 1; the reply overwrites it with the page the server reports.
     */
    private int page =1;
    /**
     * Last page number reported by the server's pageInfo; it stays 0 until a reply arrives.
     */
    private int size;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrance_list);
        initView();
        getData(type);
    }
    private void initView() {
        // The starting intent must carry extras holding an int "type".
        type = getIntent().getExtras().getInt("type");
        news = new ArrayList<>();
        iv_back = (ImageView) findViewById(R.id.entranlist_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.list_title);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.list_frame);
        lv = (ListView) findViewById(R.id.list_lv);
        lv.setOnItemClickListener(this);
        // Any other code leaves the title from the layout.
        if(type == 3) {
            tv_title.setText("升学政策");
        }else if(type == 4){
            tv_title.setText("单招快讯");
        }else if (type == 5){
            tv_title.setText("招生简章");
        }else if (type == 6){
            tv_title.setText("职业培训");
        }
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With size 3 and page 3, a pull-up only shows the toast and ends the pull, and no
                // request is sent.
                if(page == size){
                    ToastUtils.showShortToast("没有更多内容了");
                    mPtrFrame.refreshComplete();
                }else {
                    // Moved forward before the request; onError moves it back if the request
                    // fails.
                    page++;
                    getData(type);
                }
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Back to 1 so that the reply clears the list instead of appending to it.
                page =1;
                getData(type);
            }
        });
    }

    private void getData(int type) {
        JSONObject object =new JSONObject();
        try {
            // The request body holds the category and the page, for example {"type":4,"page":2}.
            object.put("type",type);
            object.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.GETRISELIST, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object = new JSONObject(result);
                // The list is cleared in place, so an adapter already built over it keeps the same
                // object.
                if(page == 1){
                    news.clear();
                }
                if (object.getInt("status")==1){
                    JSONObject data = object.getJSONObject("data");
                    JSONArray artInfo = data.getJSONArray("artInfo");
                    JSONObject pageInfo = data.getJSONObject("pageInfo");
                    // Both values come from the reply, so the next pull-up continues from the
                    // server's page.
                    size = pageInfo.getInt("size");
                    page = pageInfo.getInt("page");
                    for (int i=0;i<artInfo.length();i++){
                        // Each entry is mapped to a NewsBean through the shared Gson instance.
                        NewsBean bean = App.gson.fromJson(artInfo.getJSONObject(i).toString(),NewsBean.class);
                        news.add(bean);
                    }
                    // A pull ends here. Once the first reply has built the adapter over the news
                    // list (a pull may come before it), notifying it is enough.
                    if(mPtrFrame.isRefreshing()){
                        mPtrFrame.refreshComplete();
                    }
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }else {
                        adapter = new EntranceListAdapter(EnranceListActivity.this,news);
                        lv.setAdapter(adapter);
                    }
                }else {
                    // A page 1 cleared above is shown empty, and the pull ends.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    mPtrFrame.refreshComplete();
                }
            }
            @Override
            public void onError(String ex) throws JSONException {
                // Undoes the increment from onLoadMoreBegin, so the next pull-up asks for the same
                // page again; page 1 is never lowered.
                if(page > 1){
                    page--;
                }
                mPtrFrame.refreshComplete();
                ToastUtils.showShortToast("访问失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.entranlist_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes news directly, because the adapter was built over that same list.
        Intent intent = new Intent(this,HtmlActivity.class);
        intent.putExtra("content",news.get(position).getContent());
        startActivity(intent);
    }
}

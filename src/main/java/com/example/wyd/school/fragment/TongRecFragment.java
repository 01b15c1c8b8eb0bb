/*
 * Shows a paged list of AllBean items from GETKLIST with pull-to-refresh and load-more through a
 * PtrClassicFrameLayout. page and size are shared between the frame's handler and getData: refresh
 * resets page to 1, which clears alls, while load-more raises page and appends. The inflated view
 * is kept in a field, so the list, adapter and page survive repeat onCreateView calls. Tapping a
 * row opens HtmlActivity with that item's content.
 */
package com.example.wyd.school.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.MainActivity;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseFragment;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.activity.HtmlActivity;
import com.example.wyd.school.adapter.ZhuanAdapter;
import com.example.wyd.school.bean.AllBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

@SuppressLint("ValidFragment")
public class TongRecFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View view;
    private ListView lv;
    private ZhuanAdapter adapter;
    private List<AllBean> alls;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * page is the 1-based page last requested; size is read from pageInfo "size" and is compared
     * with page as the last page number.
     */
    private int page = 1;
    private int size;
    private ImageView iv_nodata;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and loads; later calls return the same view with its data
        // and scroll state.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_reczhuan, null);
            initView();
            getData();
        }
        // A view can have only one parent, so it is detached from the old container before being
        // returned; adding it while still attached would throw IllegalStateException.
        ViewGroup parent  = (ViewGroup) view.getParent();
        if (parent!=null){
            parent.removeView(view);
        }
        return view;
    }

    private void getData() {
        RequestParams params = new RequestParams(Constant.GETKLIST);
        // The page number is sent as a string body parameter.
        params.addBodyParameter("page",page+"");
        XutilsGet(params, new CacheComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                // Page 1 drops the old rows. Otherwise new rows are appended to alls.
                if (page == 1){
                    alls.clear();
                }
                iv_nodata.setVisibility(View.GONE);
                JSONObject dataobj = object.getJSONObject("data");
                JSONObject pageInfo = dataobj.getJSONObject("pageInfo");
                // size is overwritten on every answer, so the last-page check always uses the
                // server's latest count.
                size = pageInfo.getInt("size");
                JSONArray data = dataobj.getJSONArray("data");
                for (int i=0;i<data.length();i++){
                    AllBean bean = App.gson.fromJson(data.get(i).toString(), AllBean.class);
                    alls.add(bean);
                }
                // The first answer creates the adapter. Later loads reuse it, and those through
                // the frame must end the refresh state.
                if (mPtrFrame.isRefreshing()){
                    mPtrFrame.refreshComplete();
                }
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }else  {
                    adapter = new ZhuanAdapter(MainActivity.mainActivity,alls);
                    lv.setAdapter(adapter);
                }

            }

            // Cached answers are ignored; only network answers change the list.
            @Override
            public void onCacheSuccess(JSONObject object) throws JSONException {

            }
        });
    }

    private void initView() {
        iv_nodata = (ImageView) view.findViewById(R.id.nodata);
        lv = (ListView) view.findViewById(R.id.reczhuan_lv);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.reczhuan_frame);
        alls = new ArrayList<>();
        lv.setOnItemClickListener(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Example with size 3: load-more at page 1 sets page 2 and appends its rows; at
                // page 3 it shows the toast and refreshComplete ends the load-more state without a
                // request.
                if (page == size){
                    ToastUtils.showShortToast("没有更多内容了");
                    mPtrFrame.refreshComplete();
                }else{
                    page++;
                    getData();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting page to 1 makes the next answer clear alls before adding rows.
                page = 1;
                getData();
            }
        });
    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes alls, the list the adapter shows.
        Intent intent=new Intent(getContext(),HtmlActivity.class);
        intent.putExtra("content",alls.get(i).getContent());
        startActivity(intent);
    }
}

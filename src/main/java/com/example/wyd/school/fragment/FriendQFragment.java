/*
 * Shows a paged list of articles from the article-list endpoint, requested with the user id and a
 * page number, inside a frame that supports pull-down refresh and pull-up load-more. All state is
 * static: the page counter, the last page from the answer, the QBean list, its adapter and the row
 * last opened. The pull handlers and onActivityResult set page and call getData, which clears the
 * list for page 1 or appends otherwise, and onError steps page back. A tap opens QDetailActivity
 * with the chosen bean.
 */
package com.example.wyd.school.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.activity.QDetailActivity;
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

@SuppressLint("ValidFragment")
public class FriendQFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static PtrClassicFrameLayout mPtrFrame;
    private static ListView lv;
    /**
     * Page to ask for next. A successful answer also overwrites it with pageInfo.page.
     */
    private static int page=1;
    /**
     * Set from pageInfo.size and compared with page. For page 3 and size 3, load-more shows the
     * no-more toast instead of asking for page 4.
     */
    private static int size;
    /**
     * Public and static. The adapter is given this list object when it is created.
     */
    public static List<QBean> beans;
    private View view;
    private static QAdapter adapter;
    /**
     * Index of the row last opened, set just before QDetailActivity starts.
     */
    public static int position;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first onCreateView of an instance inflates and loads. Later ones reuse the
        // tree.
        if (view==null){
            view=inflater.inflate(R.layout.fragment_quan,null);
            initView();
            getData(false);
        }
        ViewGroup parent= (ViewGroup) view.getParent();
        if (parent!=null){
            parent.removeView(view);
        }

        return view;
    }

    /**
     * isrefresh is read only when the status is not 1, to end the frame's refresh there.
     */
    public static void getData(final boolean isrefresh) {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
            object.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.ARTICLELIST, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                // The frame is stopped before the body is parsed, so it ends even when the body is
                // not valid JSON.
                if (mPtrFrame.isRefreshing()){
                    mPtrFrame.refreshComplete();
                }
                JSONObject object = new JSONObject(result);
                // Page 1 replaces the list contents. Any later page is appended. A page 1 answer
                // with a status other than 1 also empties it, and the adapter is told so below.
                if (page==1){
                    beans.clear();
                }
                if (object.getInt("status") == 1) {
                    JSONObject data1 = object.getJSONObject("data");
                    JSONObject pageInfo = data1.getJSONObject("pageInfo");
                    JSONArray data = data1.getJSONArray("data");

                    size=pageInfo.getInt("size");
                    // From here on, page follows the server's page number.
                    page=pageInfo.getInt("page");

                    for (int i = 0; i < data.length(); i++) {
                        QBean bean = App.gson.fromJson(data.get(i).toString(), QBean.class);
                        beans.add(bean);
                    }
                    // The first status-1 answer after initView binds the adapter to this
                    // instance's list view.
                    if (adapter == null) {
                        adapter=new QAdapter(beans);
                        lv.setAdapter(adapter);
                    }else {
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtils.showShortToast(object.getString("msg"));
                    if (mPtrFrame.isRefreshing()||isrefresh){//是下拉加载,否则直接提示信息
                        mPtrFrame.refreshComplete();
                    }
                }
            }

            @Override
            public void onError(String ex) throws JSONException {
                // A failed load-more goes back to the page last shown, so the next pull asks again.
                if (page > 1) {
                    page--;
                }
                mPtrFrame.refreshComplete();
                ToastUtils.showShortToast("访问失败");
            }
        });
    }

    /**
     * beans gets a new list here, before the first getData, so the static list never carries an
     * earlier instance's rows.
     */
    private void initView() {
        mPtrFrame= (PtrClassicFrameLayout) view.findViewById(R.id.fragmentq_frame);

        lv= (ListView) view.findViewById(R.id.fragmentq_lv);
        lv.setOnItemClickListener(this);

        beans=new ArrayList<>();
        // A new instance starts at page 1 with its own adapter on its own list view.
        page=1;
        adapter=null;

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (page==size){
                    ToastUtils.showShortToast("没有更多内容了");
                    mPtrFrame.refreshComplete();
                }else{
                    // Raised before the call so the request asks for the next page. onError lowers
                    // it again if the load fails.
                    page++;
                    getData(true);
                }

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh always asks for page 1, which clears the list when the answer arrives.
                page=1;
                getData(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 1000 reloads from page 1, so the new post shows first.
        if (requestCode==1000){
            page=1;
            getData(true);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        position=i;
        Intent intent=new Intent(getContext(), QDetailActivity.class);
        // i is used directly as an index into beans, and the whole QBean goes in the extra under
        // "bean".
        intent.putExtra("bean",beans.get(i));
        startActivity(intent);
    }
}

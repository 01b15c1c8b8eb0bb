/*
 * Shows a paged list of items fetched from Constant.GETZHUAN, with pull-to-refresh and load-more.
 * The fields page and size are shared between the pull handler and getData. A refresh resets page
 * to 1, a load-more increments it unless it already equals size, and each call posts the current
 * page. Answers are parsed into AllBean objects in alls, which the adapter displays and which item
 * taps index to open ZhuanDetal2Activity with the item's id and name.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.MainActivity;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.activity.ZhuanDetal2Activity;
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

@SuppressLint("ValidFragment")
public class ZhuanRecFragment extends Fragment implements AdapterView.OnItemClickListener {

    private View view;
    private ListView lv;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * One-based page to request next; changed only by the pull handler and rolled back on error.
     */
    private int page = 1;
    /**
     * Taken from the last successful answer and compared with page to decide whether a load-more
     * may ask for more.
     */
    private int size;
    private ZhuanAdapter adapter;
    private List<AllBean> alls;
    private ImageView iv_nodata;


    public ZhuanRecFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // the view is inflated once and reused; detach it from its previous parent first
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_reczhuan, null);
            initView();
            getData();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;

    }

    private void getData() {
        JSONObject object = new JSONObject();
        try {
            // The city value is fixed; only page changes between calls.
            object.put("city", 187);
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.GETZHUAN, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                // Page 1 replaces the list, later pages extend it.
                if (page == 1) {
                    alls.clear();
                }
                JSONObject object = new JSONObject(result);
                if (object.getInt("status") == 1) {
                    iv_nodata.setVisibility(View.GONE);
                    JSONObject dataobj = object.getJSONObject("data");
                    JSONObject pageInfo = dataobj.getJSONObject("pageInfo");
                    // Used as the last page number, e.g. with size 3 a load-more on page 3 shows
                    // the no-more toast instead of requesting page 4.
                    size = pageInfo.getInt("size");
                    JSONArray data = dataobj.getJSONArray("data");
                    for (int i1 = 0; i1 < data.length(); i1++) {
                        // Each array element is turned back into a string and parsed by the shared
                        // Gson instance in App.
                        AllBean bean = App.gson.fromJson(data.get(i1).toString(), AllBean.class);
                        alls.add(bean);
                    }
                    // The first answer builds the adapter over alls. Later loads reuse it and only
                    // notify, which works because the adapter holds the same alls list.
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // Built only once, on the first successful answer, so an early failure
                        // leaves the list with no adapter.
                        adapter = new ZhuanAdapter(MainActivity.mainActivity, alls);
                        lv.setAdapter(adapter);
                    }
                } else {
                    // A page 1 answer has emptied alls above; the list shows that and the pull
                    // ends.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    mPtrFrame.refreshComplete();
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

    private void initView() {
        iv_nodata = (ImageView) view.findViewById(R.id.nodata);
        lv = (ListView) view.findViewById(R.id.reczhuan_lv);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.reczhuan_frame);
        // Created before any request, because the callback clears and fills this list.
        alls = new ArrayList<>();
        lv.setOnItemClickListener(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Equality, not greater-than, stops paging, so it relies on page never passing
                // size.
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
                // Resetting page here makes the callback clear alls before adding the new first
                // page.
                page = 1;
                getData();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getContext(), ZhuanDetal2Activity.class);
        // The tap position is used directly as an index into alls, so list rows must match alls
        // one to one.
        intent.putExtra("id", alls.get(i).getId());
        intent.putExtra("title", alls.get(i).getName());
        startActivity(intent);
    }
}

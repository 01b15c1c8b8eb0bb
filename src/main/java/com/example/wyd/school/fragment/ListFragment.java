/*
 * Shows one paged collection list, requested with the user id, the table from ShouAndBaoActivity,
 * the type from the arguments and the page number. Type 1 rows become PartBean shown by
 * PartListAdapter, and type 2 rows become AllBean shown by AllListAdapter. Only the list and
 * adapter matching the type are filled or created. Pull-down reloads page 1 and pull-up asks for
 * the next page until page reaches size, with onError stepping page back. Unlike FriendQFragment,
 * all of this state belongs to the instance.
 */
package com.example.wyd.school.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.activity.ShouAndBaoActivity;
import com.example.wyd.school.adapter.AllListAdapter;
import com.example.wyd.school.adapter.PartListAdapter;
import com.example.wyd.school.bean.AllBean;
import com.example.wyd.school.bean.PartBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表,type 1 为 PartBean,type 2 为 AllBean
 */
public class ListFragment extends Fragment {
    /**
     * Any value other than 1 or 2 still sends requests but adds no rows and binds no adapter.
     */
    private int type;
    /**
     * Moved only by the pull handlers and onError. The answer's page number is not read back.
     */
    private int page = 1;
    /**
     * Last page from pageInfo.size. It is 0 until the first status-1 answer, so a load-more before
     * then goes to page 2.
     */
    private int size;
    private View view;
    private ListView lv;
    /**
     * Only the adapter matching type is ever created. The other stays null.
     */
    private PartListAdapter adapter1;
    private AllListAdapter adapter2;
    private List<PartBean> parts;
    private List<AllBean> alls;
    private PtrClassicFrameLayout mPtrFrame;

    public ListFragment() {
    }

    /**
     * The type travels in the arguments, so a fragment restored by the framework has it too.
     */
    public ListFragment(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the other fragments, this one inflates and reloads on every onCreateView call,
        // from page 1 (initView).
        type = getArguments().getInt("type");
        view = inflater.inflate(R.layout.fragment_reczhuan, null);
        initView();
        getData();

        return view;
    }

    private void getData() {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
            // The table is read from ShouAndBaoActivity's static field each time a request is
            // built.
            object.put("table", ShouAndBaoActivity.table);
            object.put("type", type);
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.COLLECTIONLIST, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                // A list is cleared only for page 1. Otherwise the new rows are appended. A page 1
                // answer with a status other than 1 also empties it, and the adapter is told so
                // below.
                if (page == 1 && type == 1) {
                    parts.clear();
                } else if (page == 1 && type == 2) {
                    alls.clear();
                }

                JSONObject object = new JSONObject(result);
                if (object.getInt("status") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    JSONObject pageInfo = data.getJSONObject("pageInfo");
                    JSONArray dataArray = data.getJSONArray("data");//返回所有值
                    size = pageInfo.getInt("size");
                    // type is checked per row, so rows are added to only one of the two lists.
                    for (int i = 0; i < dataArray.length(); i++) {
                        if (type == 1) {
                            PartBean bean = App.gson.fromJson(dataArray.get(i).toString(), PartBean.class);
                            parts.add(bean);
                        } else if (type == 2) {
                            AllBean bean = App.gson.fromJson(dataArray.get(i).toString(), AllBean.class);
                            alls.add(bean);
                        }

                    }
                    if (type == 1) {
                        // The first answer for this view creates the adapter, also when it comes
                        // through the frame after a failed first load.
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                        if (adapter1 != null) {
                            adapter1.notifyDataSetChanged();
                        } else {
                            // Given the parts list created in initView, which later answers clear
                            // or extend in place.
                            adapter1 = new PartListAdapter(getContext(), parts);
                            lv.setAdapter(adapter1);
                        }
                    } else if (type == 2) {
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                        if (adapter2 != null) {
                            adapter2.notifyDataSetChanged();
                        } else {
                            adapter2 = new AllListAdapter(getContext(), alls);
                            lv.setAdapter(adapter2);
                        }
                    }

                } else {
                    // Whichever adapter exists is notified. On page 1 its list was already
                    // cleared, so it shows empty.
                    if (adapter1 != null) {
                        adapter1.notifyDataSetChanged();
                    }
                    if (adapter2 != null) {
                        adapter2.notifyDataSetChanged();
                    }
                    // The frame is stopped here whether or not it was refreshing.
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

    /**
     * Binds the views of the freshly inflated layout and gives this view new empty lists, before
     * each first getData.
     */
    private void initView() {
        lv = (ListView) view.findViewById(R.id.reczhuan_lv);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.reczhuan_frame);
        parts = new ArrayList<>();
        alls = new ArrayList<>();
        // A new view starts at page 1 with its own adapters.
        page = 1;
        adapter1 = null;
        adapter2 = null;

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Pull-up stops at the last page: page 2 of size 2 shows the toast, while page 1
                // of size 2 moves to page 2 and loads it.
                if (page == size) {
                    ToastUtils.showShortToast("没有更多内容了");
                    mPtrFrame.refreshComplete();
                } else {
                    // Raised before the call so the request asks for the next page. onError lowers
                    // it again on failure.
                    page++;
                    getData();
                }

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh asks for page 1, which clears the current list when the answer comes.
                page = 1;
                getData();

            }
        });
    }
}

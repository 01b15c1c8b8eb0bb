/*
 * Shows a paged, pull-to-refresh list of part-time jobs, filtered by the city chosen in
 * RecruitFragment and by optional distance, industry and salary filters. Pulling down or calling
 * autoRefresh resets the page to 1; pulling up asks for the next page until page reaches the size
 * reported by the server. getData posts the filters and, on success, clears the rows for page 1
 * and appends the returned ones into the static parts list behind the adapter. Each filter is the
 * index picked in a picker, and 0 means no filter. Tapping a row opens its details, and the search
 * box opens a search screen.
 */
package com.example.wyd.school.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.MainActivity;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.activity.RecSearchActivity;
import com.example.wyd.school.activity.RecruitDetailsActivity;
import com.example.wyd.school.adapter.PartListAdapter;
import com.example.wyd.school.bean.PartBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RecruitPart extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static ListView lv;
    private View view;
    public static PartListAdapter adapter;
    /**
     * Rows are cleared and appended in place, so the adapter built over this list sees each change
     * after notifyDataSetChanged.
     */
    public static List<PartBean> parts;
    public static PtrClassicFrameLayout mPtrFrame;
    /**
     * page is the page last requested; size comes from pageInfo.size and is compared with page to
     * end load-more.
     */
    public static int page = 1, size;
    private TextView tv_1, tv_2, tv_3, tv_4;
    /**
     * Picker labels: the index picked is the value sent, so juli index 2 ("3km-5km") sends grid 2.
     */
    public static List<String> juli;
    private List<String> moneys;
    private EditText et;
    /**
     * Each holds a picker index; 0 means no filter, and getData then leaves the field out of the
     * request.
     */
    private int grid = 0, industry = 0, salary = 0;
    private ImageView iv_nodata;
    private LinearLayout recll;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so inflation, setup and the first automatic refresh happen once per
        // fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_recpart, null);
            initView();
            mPtrFrame.autoRefresh(true, true);
        }
        // The cached view may still be attached to an earlier container; a View that has a parent
        // cannot be added again, since addView throws IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Example: cityid 187, page 2, grid 2, industry 0, salary 3 builds a body with city 187, page
     * 2, grid 2 plus lng and lat, and salary 3, with no industry field.
     */
    public void getData(int cityid, final int page, int grid, int industry, int salary) {
        JSONObject object = new JSONObject();
        try {
            object.put("city", cityid);
            object.put("page", page);
            // A distance filter adds the device coordinates from RecruitFragment.location, which
            // its location listener sets.
            if (grid!=0){
                object.put("grid", grid);
                object.put("lng", RecruitFragment.location.getLongitude());
                object.put("lat", RecruitFragment.location.getLatitude());
                LogUtils.i(RecruitFragment.location.getLongitude()+"---"+RecruitFragment.location.getLatitude());
            }

            if (industry != 0) {
                object.put("industry", industry);
            }
            if (salary != 0) {
                object.put("salary", salary);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Inside these callbacks, page means this call's parameter; the static field is named
        // RecruitPart.page.
        XutilsHelper.XutilsPost(Constant.GETPARTLIST, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                // The list is cleared only when the first-page response arrives, so old rows stay
                // on screen during a refresh. A first-page answer with a status other than 1 still
                // empties it, and the adapter is told so below.
                if (page == 1) {
                    parts.clear();
                }
                JSONObject object = new JSONObject(result);
                int status = object.getInt("status");
                if (status == 1) {
                    iv_nodata.setVisibility(View.GONE);
                    JSONObject data1 = object.getJSONObject("data");
                    JSONObject pageInfo = data1.getJSONObject("pageInfo");
                    JSONArray data = data1.getJSONArray("data");
                    // size is taken again on every successful page, so load-more always checks
                    // against the latest value.
                    size = pageInfo.getInt("size");
                    for (int i = 0; i < data.length(); i++) {
                        PartBean partBean = App.gson.fromJson(data.get(i).toString(), PartBean.class);
                        parts.add(partBean);
                    }
                    // refreshComplete is called only while the frame is refreshing.
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                    // The first success after initView builds the adapter over parts and binds it
                    // to the current ListView; later ones reuse it.
                    if (adapter == null) {
                        adapter = new PartListAdapter(MainActivity.mainActivity, parts);
                        lv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Ends the pull so the user can try again, and shows the server's "msg" as a
                    // toast.
                    RecruitPart.mPtrFrame.refreshComplete();
                    ToastUtils.showShortToast(object.getString("msg"));
                }
            }

            @Override
            public void onError(String ex) throws JSONException {
                // A failed load-more goes back to the page last shown, so the next pull asks again.
                if (page > 1) {
                    RecruitPart.page--;
                }
                mPtrFrame.refreshComplete();
                ToastUtils.showShortToast("访问失败");
            }
        });
    }

    private void initView() {
        recll = (LinearLayout) view.findViewById(R.id.rec_ll);

        tv_1 = (TextView) view.findViewById(R.id.recpart_tv_1);
        tv_2 = (TextView) view.findViewById(R.id.recpart_tv_2);
        tv_3 = (TextView) view.findViewById(R.id.recpart_tv_3);
        tv_4 = (TextView) view.findViewById(R.id.recpart_tv_4);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);

        et = (EditText) view.findViewById(R.id.recpart_et);
        et.setOnClickListener(this);
        // Index 0 in both lists is the "不限" placeholder, and each later index is the number sent
        // for that choice.
        juli = new ArrayList<>();
        moneys = new ArrayList<>();
        iv_nodata = (ImageView) view.findViewById(R.id.nodata);
        juli.add("不限");
        juli.add("3km以内");
        juli.add("3km-5km");
        juli.add("5km-10km");
        juli.add("10km-15km");
        juli.add("15km以上");
        moneys.add("不限");
        moneys.add("50元以下/天");
        moneys.add("50-100元/天");
        moneys.add("100-150元/天");
        moneys.add("150-200元/天");
        moneys.add("200元以上/天");

        //组件初始化
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.recpart_frame);
        //主题设定
        MaterialHeader header = new MaterialHeader(getContext());
        // Colours cycled by the Material refresh header while loading.
        header.setColorSchemeColors(new int[]{Color.BLUE, Color.RED, Color.GREEN});
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);

        lv = (ListView) view.findViewById(R.id.recpart_lv);
        lv.setOnItemClickListener(this);
        parts = new ArrayList<>();
        // Reset so that the next successful response builds a fresh adapter bound to the ListView
        // just found.
        adapter = null;
        //下拉刷新 上拉加载 监听
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Example: size 3 and page 3 shows the toast and stops; with page 2, page becomes
                // 3 and that page is requested.
                if (page == size) {
                    ToastUtils.showShortToast("没有更多内容了");
                    mPtrFrame.refreshComplete();

                } else {
                    // page is incremented before the request; onError decrements it again when the
                    // load fails.
                    page++;
                    getData(RecruitFragment.cityid, page, grid, industry, salary);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts at page 1, so onSuccess clears the old rows before adding the
                // new ones.
                page = 1;
                getData(RecruitFragment.cityid, page, grid, industry, salary);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getContext(), RecruitDetailsActivity.class);
        // The row position indexes parts directly; the row's id and eid are passed to the details
        // screen.
        intent.putExtra("id", parts.get(i).getId());
        intent.putExtra("eid", parts.get(i).getEid());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recpart_tv_1:
                // Clears every filter and restores the default labels, then refreshes the list
                // with only city and page.
                page=1;
                grid = 0;
                industry = 0;
                salary = 0;
                tv_2.setText("坐标");
                tv_3.setText("兼职类型");
                tv_4.setText("薪资");
                mPtrFrame.autoRefresh(true, true);
                break;
            case R.id.recpart_tv_2:
                // A new picker is built on each tap; the chosen index, from 0 to 5, becomes grid.
                OptionsPickerView pvOptions1 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        tv_2.setText(juli.get(options1));
                        grid = options1;
                        mPtrFrame.autoRefresh(true,true);
                    }
                }).build();
                pvOptions1.setPicker(juli);
                pvOptions1.show();
                break;
            case R.id.recpart_tv_3:
                OptionsPickerView pvOptions2 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The options come from RecruitFragment.tipnames, so index 0 (the
                        // placeholder) gives industry 0 and sends no filter, and index i sends
                        // industry i.
                        tv_3.setText(RecruitFragment.tipnames.get(options1));
                        industry = options1;
                        mPtrFrame.autoRefresh(true,true);
                    }
                }).build();
                pvOptions2.setPicker(RecruitFragment.tipnames);
                pvOptions2.show();
                break;
            case R.id.recpart_tv_4:
                OptionsPickerView pvOptions3 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The chosen index, from 0 to 5, becomes salary, and index 0 sends no
                        // salary filter.
                        tv_4.setText(moneys.get(options1));
                        salary = options1;
                        mPtrFrame.autoRefresh(true,true);
                    }
                }).build();
                pvOptions3.setPicker(moneys);
                pvOptions3.show();
                break;
            case R.id.recpart_et:
                Intent intent = new Intent(getContext(), RecSearchActivity.class);
                // The extra type is set to 1 for the search screen.
                intent.putExtra("type",1);
                startActivity(intent);
                break;
        }
    }
}

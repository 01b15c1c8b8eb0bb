/*
 * Lists full-time job postings page by page with pull-to-refresh and load-more, filtered by
 * distance, industry and salary pickers, with a tap on the search field opening the search screen.
 * A pull to refresh sets page to 1 and calls getData, while load-more increments page until it
 * equals the size last reported by the server; getData posts city, page and any non-zero filter,
 * then replaces or extends alls and refreshes the adapter. The list view, the list data, the
 * adapter, page, size and the refresh frame are static, so every instance shares them and initView
 * reassigns them. Each filter change or clear triggers autoRefresh, which goes through
 * onRefreshBegin and restarts from page 1.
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
import com.example.wyd.school.adapter.AllListAdapter;
import com.example.wyd.school.bean.AllBean;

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
public class RecruitAll extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private View view;
    /**
     * Static, so these outlive a single fragment instance; initView assigns a fresh list and a
     * null adapter each time the layout is built.
     */
    private static ListView lv;
    private static List<AllBean> alls;
    private static AllListAdapter adapter;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private EditText et;
    /**
     * Current page, starting at 1; size holds the last page number from pageInfo and is compared
     * to page to stop load-more.
     */
    private static int page = 1;
    private static int size;
    /**
     * Filter values: 0 means the filter is not sent; otherwise it is the index chosen in its
     * picker.
     */
    private int grid = 0;
    private int industry = 0;
    private int salary = 0;
    private ImageView iv_nodata;
    public static PtrClassicFrameLayout mPtrFrame;
    private List<String> moneys;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built once and cached in view; autoRefresh starts the first load through
        // onRefreshBegin.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_recall, null);
            initView();
            mPtrFrame.autoRefresh(true, true);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;

    }

    /**
     * The page parameter shadows the static field: the callback uses this value to decide whether
     * to clear, and RecruitAll.page to step back on error.
     */
    public void getData(int cityid, final int page, int grid, int industry, int salary) {
        JSONObject object = new JSONObject();
        try {
            object.put("city", cityid);
            object.put("page", page);
            // Location is sent only with a distance filter, so RecruitFragment.location must be
            // set whenever grid is non-zero.
            if (grid != 0) {
                object.put("grid", grid);
                object.put("lng", RecruitFragment.location.getLongitude());
                object.put("lat", RecruitFragment.location.getLatitude());
            }
            if (industry != 0) {
                object.put("industry", industry);
            }
            if (salary != 0) {
                object.put("salary", salary);
            }
            XutilsHelper.XutilsPost(Constant.GETFULLLIST, object.toString(), new XutilsHelper.ComBack() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    LogUtils.i(result);
                    // Page 1 replaces the list and later pages append to it. The clear runs before
                    // the status check, so a failed first page also empties the list, and the
                    // adapter is told so below.
                    if (page == 1) {
                        alls.clear();
                    }
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        iv_nodata.setVisibility(View.GONE);
                        JSONObject dataobj = object.getJSONObject("data");
                        // size is overwritten on every successful page, so the load-more limit
                        // follows the latest reply.
                        size = dataobj.getJSONObject("pageInfo").getInt("size");
                        JSONArray data = dataobj.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            AllBean bean = App.gson.fromJson(data.get(i).toString(), AllBean.class);
                            alls.add(bean);
                        }
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                        // The adapter is created once, with MainActivity.mainActivity as its
                        // context, on the list it wraps; later pages change that same list, so a
                        // notify is enough.
                        if (adapter == null) {
                            adapter = new AllListAdapter(MainActivity.mainActivity, alls);
                            lv.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Also runs after page 1 cleared the list, so the view drops the old rows.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        mPtrFrame.refreshComplete();
                        // Shows the server's own msg text.
                        ToastUtils.showShortToast(object.getString("msg"));
                    }
                }

                @Override
                public void onError(String ex) throws JSONException {
                    // A failed load-more goes back to the page last shown, so the next pull asks
                    // again.
                    if (page > 1) {
                        RecruitAll.page--;
                    }
                    // Stops the spinner for both refresh and load-more failures.
                    mPtrFrame.refreshComplete();
                    ToastUtils.showShortToast("访问失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        iv_nodata = (ImageView) view.findViewById(R.id.nodata);
        tv_1 = (TextView) view.findViewById(R.id.recall_tv1);
        tv_2 = (TextView) view.findViewById(R.id.recall_tv2);
        tv_3 = (TextView) view.findViewById(R.id.recall_tv3);
        tv_4 = (TextView) view.findViewById(R.id.recall_tv4);
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        et = (EditText) view.findViewById(R.id.recall_et);
        et.setOnClickListener(this);

        // The picker index becomes salary, so index 0 ("不限") sends no salary and, for example,
        // "5k-8k/月" at index 3 sends salary 3.
        moneys = new ArrayList<>();

        moneys.add("不限");
        moneys.add("2000元以下/月");
        moneys.add("2k-5k/月");
        moneys.add("5k-8k/月");
        moneys.add("8k-10k/月");
        moneys.add("10k以上/月");

        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.recall_frame);
        final MaterialHeader header = new MaterialHeader(getContext());
        header.setColorSchemeColors(new int[]{Color.BLUE, Color.RED, Color.GREEN});
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);

        lv = (ListView) view.findViewById(R.id.recall_lv);
        lv.setOnItemClickListener(this);

        alls = new ArrayList<>();
        adapter = null;

        // Pull-down calls onRefreshBegin and pull-up calls onLoadMoreBegin; both reuse the current
        // filter fields.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With size 3, pages 1 to 3 load and the next pull only shows the toast and stops
                // the spinner.
                if (page == size) {
                    ToastUtils.showShortToast("没有更多内容了");
                    mPtrFrame.refreshComplete();
                } else {
                    // Incremented before the request; onError steps it back if this page fails.
                    page++;
                    getData(RecruitFragment.cityid, page, grid, industry, salary);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes the callback clear alls before adding the new results.
                page = 1;
                getData(RecruitFragment.cityid, page, grid, industry, salary);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getContext(), RecruitDetailsActivity.class);
        intent.putExtra("id", alls.get(i).getId());
        intent.putExtra("eid", alls.get(i).getEid());
        // Always true, since every row here is an AllBean.
        intent.putExtra("isall", true);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clears all three filters and restores the button labels; autoRefresh then reloads
            // page 1 through onRefreshBegin.
            case R.id.recall_tv1://条件清除
                page = 1;
                grid = 0;
                industry = 0;
                salary = 0;
                tv_2.setText("坐标");
                tv_3.setText("兼职类型");
                tv_4.setText("薪资");
                mPtrFrame.autoRefresh(true, true);
                break;
            case R.id.recall_tv2://距离
                OptionsPickerView pvOptions1 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        tv_2.setText(RecruitPart.juli.get(options1));
                        // Index 0 of RecruitPart.juli sends no distance filter and no location.
                        grid = options1;
                        mPtrFrame.autoRefresh(true, true);
                    }
                }).build();
                pvOptions1.setPicker(RecruitPart.juli);
                pvOptions1.show();
                break;
            case R.id.recall_tv3://行业
                OptionsPickerView pvOptions2 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The industry labels come from the static RecruitFragment.tipnames2, so
                        // the picker index stored here must match that list's order on the server.
                        tv_3.setText(RecruitFragment.tipnames2.get(options1));
                        industry = options1;
                        mPtrFrame.autoRefresh(true, true);
                    }
                }).build();
                pvOptions2.setPicker(RecruitFragment.tipnames2);
                pvOptions2.show();
                break;
            case R.id.recall_tv4://薪资
                OptionsPickerView pvOptions3 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        tv_4.setText(moneys.get(options1));
                        salary = options1;
                        mPtrFrame.autoRefresh(true, true);
                    }
                }).build();
                pvOptions3.setPicker(moneys);
                pvOptions3.show();
                break;
            case R.id.recall_et:
                Intent intent = new Intent(getContext(), RecSearchActivity.class);
                // Type 2 is passed on to the search screen.
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
        }
    }
}

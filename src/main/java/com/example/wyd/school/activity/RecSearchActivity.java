/*
 * Searches listings by name within the city in RecruitFragment.cityid and pages the results into a
 * pull-to-refresh list. The "type" extra picks the source once: type 1 loads PartBean items into
 * parts from GETPARTLIST, and type 2 loads AllBean items into alls from GETFULLLIST. Pressing
 * search stores the name and starts an automatic refresh. Pulling down reloads page 1, and pulling
 * up requests the next page until page equals the page count the server reported. getData and the
 * handlers share page, size and name, and tapping a row opens RecruitDetailsActivity with that
 * item's ids.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.KeyboardUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.AllListAdapter;
import com.example.wyd.school.adapter.PartListAdapter;
import com.example.wyd.school.bean.AllBean;
import com.example.wyd.school.bean.PartBean;
import com.example.wyd.school.fragment.RecruitFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecSearchActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText et;
    private ImageView iv_back;
    private ListView lv;
    /**
     * Created on the first successful type 1 load. Later loads only notify it, because parts stays
     * the same list instance.
     */
    private PartListAdapter adapter;
    private TextView tv_search;
    private List<PartBean> parts;
    private List<AllBean> alls;
    private String name;
    private int type;
    private AllListAdapter adapter2;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Current page, starting at 1. It is incremented before a load-more request and decremented
     * again if that request fails.
     */
    private int page = 1;
    /**
     * Page count taken from the last successful response's pageInfo.size; onLoadMoreBegin compares
     * page against it. It stays 0 until a response arrives.
     */
    private int size;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_search);
        initView();
    }

    /**
     * Builds one request from the current city, name and page and sends it to the endpoint for the
     * current type; any type other than 1 or 2 sends nothing.
     */
    private void getData() {
        JSONObject object = new JSONObject();
        try {
            object.put("city", RecruitFragment.cityid);
            object.put("name", name);
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (type == 1) {
            XutilsHelper.XutilsPost(Constant.GETPARTLIST, object.toString(), new XutilsHelper.ComBack() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    LogUtils.i(result);
                    // Only page 1 clears the list, so every later page is appended after what is
                    // already shown.
                    if (page == 1) {
                        parts.clear();
                    }
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        JSONObject data1 = object.getJSONObject("data");
                        JSONObject pageInfo = data1.getJSONObject("pageInfo");
                        JSONArray data = data1.getJSONArray("data");
                        // Example: with pageInfo.size 3, a pull-up after page 3 reports that there
                        // is no more content.
                        size = pageInfo.getInt("size");
                        for (int i = 0; i < data.length(); i++) {
                            PartBean part = App.gson.fromJson(data.get(i).toString(), PartBean.class);
                            parts.add(part);
                        }
                        // The spinner is stopped here only if a pull is actually in progress.
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                        if (adapter == null) {
                            adapter = new PartListAdapter(App.context, parts);
                            lv.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // For any status other than 1, the spinner stops and the server's msg is
                        // shown; a list cleared above for page 1 is redrawn empty.
                        mPtrFrame.refreshComplete();
                        ToastUtils.showShortToast(object.getString("msg"));
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }


                }

                @Override
                public void onError(String ex) throws JSONException {
                    // A failed load-more gives its page back; the pull ends either way.
                    if (page > 1) {
                        page--;
                    }
                    mPtrFrame.refreshComplete();
                    ToastUtils.showShortToast("访问失败");
                }


            });
        } else if (type == 2) {
            XutilsHelper.XutilsPost(Constant.GETFULLLIST, object.toString(), new XutilsHelper.ComBack() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    LogUtils.i(result);
                    if (page == 1) {
                        alls.clear();
                    }
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        JSONObject dataobj = object.getJSONObject("data");
                        JSONObject pageInfo = dataobj.getJSONObject("pageInfo");
                        size = pageInfo.getInt("size");
                        JSONArray data = dataobj.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            AllBean bean = App.gson.fromJson(data.get(i).toString(), AllBean.class);
                            alls.add(bean);
                        }
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                        if (adapter2 == null) {
                            adapter2 = new AllListAdapter(App.context, alls);
                            lv.setAdapter(adapter2);
                        } else {
                            adapter2.notifyDataSetChanged();
                        }


                    } else {
                        mPtrFrame.refreshComplete();
                        ToastUtils.showShortToast(object.getString("msg"));
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (adapter2 != null) {
                            adapter2.notifyDataSetChanged();
                        }
                    }


                }

                @Override
                public void onError(String ex) throws JSONException {
                    if (page > 1) {
                        page--;
                    }
                    mPtrFrame.refreshComplete();
                    ToastUtils.showShortToast("访问失败");
                }
            });
        }
    }

    private void initView() {
        // getInt with no default yields 0 when the key is missing, and 0 matches neither branch in
        // getData.
        type = getIntent().getExtras().getInt("type");

        parts = new ArrayList<>();
        alls = new ArrayList<>();
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.search_frame);


        // The MaterialHeader is registered both as the drawn header and as a UI handler, so it
        // animates with the pull state.
        MaterialHeader header = new MaterialHeader(this);
        int[] colors = {Color.BLUE, Color.RED, Color.GREEN};
        header.setColorSchemeColors(colors);


        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);


        lv = (ListView) findViewById(R.id.search_lv);
        et = (EditText) findViewById(R.id.search_et);
        iv_back = (ImageView) findViewById(R.id.recsearch_back);
        iv_back.setOnClickListener(this);
        tv_search = (TextView) findViewById(R.id.search_tv_search);
        tv_search.setOnClickListener(this);
        lv.setOnItemClickListener(this);

        // PtrDefaultHandler2 supports both pull-down refresh and pull-up load-more.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Equality marks the last page. With size 3, page 3 is refused, while page 2
                // advances to 3 and loads it.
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
                // A pull-down always restarts at page 1, which makes getData clear the list when
                // it succeeds.
                page = 1;
                getData();


            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recsearch_back:
                finish();
                break;
            case R.id.search_tv_search:
                // The name is read only here, so text typed afterwards is not used by refreshes or
                // load-more until search is pressed again.
                name = et.getText().toString();
                LogUtils.i(name);
                page = 1;
                KeyboardUtils.hideSoftInput(this);
                // autoRefresh shows the header and triggers onRefreshBegin, which performs the
                // actual load.
                mPtrFrame.autoRefresh(true, true);


                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard on a touch that Utils.KeyboardUtils says should dismiss it. The event is
        // still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (com.example.wyd.school.Utils.KeyboardUtils.isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RecruitDetailsActivity.class);
        // position indexes parts or alls directly, the list this type's adapter shows. Any type
        // other than 1 also passes isall true.
        if (type == 1) {
            intent.putExtra("id", parts.get(position).getId());
            intent.putExtra("eid", parts.get(position).getEid());
        } else {
            intent.putExtra("id", alls.get(position).getId());
            intent.putExtra("eid", alls.get(position).getEid());
            intent.putExtra("isall", true);
        }
        startActivity(intent);
    }
}

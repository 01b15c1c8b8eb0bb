/*
 * Loads two lists of users from the server and shows them in two sections of one layout: the
 * AUTHLIST reply fills rzs for lv1 under tv1, and the STUDENTLIST reply fills stus for lv2 under
 * tv2. onCreateView binds the views through initView and then starts both requests, which both
 * send the current user's id as uid. Rows of lv1 get an adapter callback that posts a DOAUTH
 * request for the tapped entry, and a successful DOAUTH reply runs both loads again, so both
 * sections are refreshed. Tapping a row in either list opens UserDetail2Activity with that row's
 * user fields.
 */
package com.example.wyd.school.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.MyListview;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.activity.UserDetail2Activity;
import com.example.wyd.school.adapter.StuRZAdapter;
import com.example.wyd.school.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StuRZFragment extends Fragment {
    private View view;
    private TextView tv1, tv2;
    private MyListview lv1, lv2;
    /**
     * stus backs lv2 and rzs backs lv1; click handlers index them by row position, so they must
     * hold exactly what the current adapters were built from.
     */
    private List<UserBean> stus, rzs;
    private ImageView iv_nodata;
    private SVProgressHUD progressHUD;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every call inflates a fresh view and, through initView, creates new empty lists, so a
        // recreated view loads both sections from scratch.
        view = inflater.inflate(R.layout.fragment_sturz,null);
        // initView must run before getData, which calls progressHUD.showWithStatus and needs the
        // HUD created there.
        initView();
        getData();
        getData2();
        return view;
    }

    /**
     * Posts {"uid": id} to STUDENTLIST with no progress HUD; on status 1 it replaces the contents
     * of stus and gives lv2 a new adapter, while any other status or an error leaves lv2 and tv2
     * unchanged.
     */
    private void getData2() {
        JSONObject object = new JSONObject();
        try {
            // If put fails, the exception is only printed and the request is still sent with the
            // body built so far.
            object.put("uid",App.UserSp.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.STUDENTLIST, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object = new JSONObject(result);
                if (object.getInt("status")==1){
                    // Clearing first stops a reload after DOAUTH from adding the same users a
                    // second time.
                    stus.clear();
                    iv_nodata.setVisibility(View.GONE);
                    JSONArray data = object.getJSONArray("data");
                    for (int i=0 ;i<data.length();i++){
                        // Each array element is turned back into JSON text and parsed by gson into
                        // a UserBean.
                        UserBean bean = App.gson.fromJson(data.get(i).toString(), UserBean.class);
                        stus.add(bean);
                    }
                    tv2.setVisibility(View.VISIBLE);
                    lv2.setVisibility(View.VISIBLE);
                    // The null callback means these rows get no DOAUTH action; a new adapter is
                    // set on every successful load rather than notifying the old one.
                    lv2.setAdapter(new StuRZAdapter(stus,null));

                }
            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }

    /**
     * Shows the HUD, posts {"uid": id} to AUTHLIST and dismisses the HUD on both reply and error;
     * status 1 rebuilds rzs and lv1's adapter, any other status hides the section.
     */
    private void getData() {
        progressHUD.showWithStatus("请等待");
        JSONObject object = new JSONObject();
        try {
            object.put("uid",App.UserSp.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.AUTHLIST, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                if (progressHUD.isShowing())
                    progressHUD.dismiss();
                LogUtils.i(result);
                JSONObject object = new JSONObject(result);
                if (object.getInt("status")==1){
                    rzs.clear();
                    // Both loads hide iv_nodata on success, so one non-empty answer is enough to
                    // remove the no-data image.
                    iv_nodata.setVisibility(View.GONE);
                    JSONArray data = object.getJSONArray("data");
                    for (int i=0 ;i<data.length();i++){
                        UserBean bean = App.gson.fromJson(data.get(i).toString(), UserBean.class);
                        rzs.add(bean);
                    }
                    tv1.setVisibility(View.VISIBLE);
                    lv1.setVisibility(View.VISIBLE);
                    // The adapter calls click with the tapped view and the row position; the
                    // view's tag picks the request type.
                    lv1.setAdapter(new StuRZAdapter(rzs, new StuRZAdapter.Callback() {
                        @Override
                        public void click(View v, final int position) {
                            // The tag is cast to boolean and unboxed, so the adapter has to put a
                            // Boolean tag on v. Example: tag true on row 0 sends {"uid": id,
                            // "aid": rzs.get(0).getId(), "type": 1}.
                            if ((boolean) v.getTag()){
                                progressHUD.showWithStatus("请等待");
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("uid",App.UserSp.getString("id"));
                                    // aid is the id of the entry at the clicked row, so position
                                    // must index rzs, the list this adapter was built from.
                                    object.put("aid",rzs.get(position).getId());
                                    object.put("type",1);
                                    XutilsHelper.XutilsPost(Constant.DOAUTH, object.toString(), new XutilsHelper.ComBack() {
                                        @Override
                                        public void onSuccess(String result) throws JSONException {
                                            LogUtils.i(result);
                                            progressHUD.dismiss();
                                            JSONObject object = new JSONObject(result);
                                            if (object.getInt("status")==1){
                                                ToastUtils.showShortToast(object.getString("msg"));
                                                // The reload shows the HUD again and rebuilds both
                                                // adapters, so the tapped row reflects the server's
                                                // new state.
                                                getData();
                                                getData2();
                                            }
                                        }

                                        @Override
                                        public void onError(String ex) throws JSONException {
                                            if (progressHUD.isShowing())
                                                progressHUD.dismiss();
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                progressHUD.showWithStatus("请等待");
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("uid",App.UserSp.getString("id"));
                                    object.put("aid",rzs.get(position).getId());
                                    object.put("type",2);
                                    XutilsHelper.XutilsPost(Constant.DOAUTH, object.toString(), new XutilsHelper.ComBack() {
                                        @Override
                                        public void onSuccess(String result) throws JSONException {
                                            if (progressHUD.isShowing())
                                                progressHUD.dismiss();
                                            JSONObject object = new JSONObject(result);
                                            // On a status other than 1 the HUD is gone but nothing
                                            // is toasted and neither list is reloaded.
                                            if (object.getInt("status")==1){
                                                ToastUtils.showShortToast(object.getString("msg"));
                                                getData();
                                                getData2();
                                            }
                                        }

                                        @Override
                                        public void onError(String ex) throws JSONException {
                                            if (progressHUD.isShowing())
                                                progressHUD.dismiss();
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                        }
                    }));

                }else {
                    // rzs and lv1's old adapter are kept, only hidden, so they show again with
                    // fresh data on the next successful load.
                    tv1.setVisibility(View.GONE);
                    lv1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String ex) throws JSONException {
                if (progressHUD.isShowing())
                    progressHUD.dismiss();
            }
        });

    }

    /**
     * Finds the views and creates both lists and the HUD; must run before either load because the
     * callbacks write into these lists.
     */
    private void initView() {
        tv1 = (TextView) view.findViewById(R.id.sturz_tv1);
        tv2 = (TextView) view.findViewById(R.id.sturz_tv2);
        lv1 = (MyListview) view.findViewById(R.id.sturz_lv);
        lv2 = (MyListview) view.findViewById(R.id.sturz_lv2);
        iv_nodata = (ImageView) view.findViewById(R.id.sturz_iv);
        stus = new ArrayList<>();
        rzs = new ArrayList<>();
        progressHUD = new SVProgressHUD(getContext());
        // Position i indexes rzs, the list lv1's adapter was built from; each field goes under its
        // own extra key, with getClassname stored as "class".
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), UserDetail2Activity.class);
                intent.putExtra("pic",rzs.get(i).getPortrait());
                intent.putExtra("name",rzs.get(i).getName());
                intent.putExtra("phone",rzs.get(i).getPhone());
                intent.putExtra("sex",rzs.get(i).getSex());
                intent.putExtra("birth",rzs.get(i).getBirth());
                intent.putExtra("school",rzs.get(i).getSchool());
                intent.putExtra("specialty",rzs.get(i).getSpecialty());
                intent.putExtra("class",rzs.get(i).getClassname());
                intent.putExtra("addr",rzs.get(i).getAddr());
                intent.putExtra("autograph",rzs.get(i).getAutograph());
                startActivity(intent);
            }
        });
        // Same detail screen for lv2, with position i indexing stus.
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), UserDetail2Activity.class);
                intent.putExtra("pic",stus.get(i).getPortrait());
                intent.putExtra("name",stus.get(i).getName());
                intent.putExtra("phone",stus.get(i).getPhone());
                intent.putExtra("sex",stus.get(i).getSex());
                intent.putExtra("birth",stus.get(i).getBirth());
                intent.putExtra("school",stus.get(i).getSchool());
                intent.putExtra("specialty",stus.get(i).getSpecialty());
                intent.putExtra("class",stus.get(i).getClassname());
                intent.putExtra("addr",stus.get(i).getAddr());
                intent.putExtra("autograph",stus.get(i).getAutograph());
                startActivity(intent);
            }
        });
    }
}

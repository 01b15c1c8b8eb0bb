/*
 * Shows the detail page of one job posting: onCreateView inflates the layout, binds every child
 * view in initView, then getData posts the stored id to the server and fills those views from the
 * JSON reply. The static flag RecruitDetailsActivity.isall picks both the endpoint and how the
 * reply is read, as an AllBean or a PartBean. The flag is read once to choose the URL and again
 * inside the callback, so it must not change while a request is in flight. A reply whose status is
 * not 1, or a failed request, leaves the views as the layout left them.
 */
package com.example.wyd.school.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.utils.LogUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.CropUtils;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.activity.RecruitDetailsActivity;
import com.example.wyd.school.bean.AllBean;
import com.example.wyd.school.bean.PartBean;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The id given to the constructor, kept in the arguments, is the record requested in getData.
 */
public class RecDetail01Fragment extends Fragment {
    /**
     * Root of the inflated layout; initView looks up every child through it, so it must be set
     * first.
     */
    private View view;

    private SimpleDraweeView sdv;
    private TextView tv_name;
    private TextView tv_loc;
    private TextView tv_time;
    private TextView tv_money;
    private TextView tv_fbjg;
    private TextView tv_leixing;
    private TextView tv_renshu;
    private TextView tv_xbyq;
    private TextView tv_gzrq;
    private TextView tv_sbsd;
    private TextView tv_xxdz;
    private TextView tv_lxr;
    private TextView tv_lxdh;
    private WebView webView;
    private TextView tv_bt_gz;
    private TextView tv_bt_leixing;


    public RecDetail01Fragment() {
    }

    public RecDetail01Fragment(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's own root layout_* attributes are not
        // applied.
        view = inflater.inflate(R.layout.fragment_detail01, null);
        // initView has to run before getData, because the network callback writes straight into
        // the fields it sets.
        initView();
        getData();
        return view;
    }

    private void getData() {
        JSONObject object = new JSONObject();
        String url = Constant.GETPART;
        if (RecruitDetailsActivity.isall){
            url = Constant.GETFULL;
        }
        try {
            // Needs the id constructor; with the no-argument constructor no arguments Bundle is
            // set, so getArguments() returns null here.
            object.put("id", getArguments().getString("id"));
            XutilsHelper.XutilsPost(url, object.toString(), new XutilsHelper.ComBack() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    LogUtils.i(result+"*/**");
                    JSONObject object = new JSONObject(result);
                    // Any status other than 1 is ignored without feedback, and the views keep
                    // their layout text.
                    if (object.getInt("status")==1){
                        JSONObject data = object.getJSONObject("data");
                        if (RecruitDetailsActivity.isall){
                            AllBean bean = App.gson.fromJson(data.toString(),AllBean.class);
                            // In this branch the two label views are renamed, so tv_leixing holds
                            // a fixed "全职" and tv_gzrq is reused for the tag list instead of its
                            // layout meaning.
                            tv_bt_leixing.setText("岗位类型：");
                            tv_leixing.setText("全职");
                            tv_bt_gz.setText("岗位标签：");
                            // Joins the tag list with commas, e.g. ["a","b","c"] becomes "a,b,c";
                            // an empty list gives "".
                            String str = bean.getTips().isEmpty() ? "" : bean.getTips().get(0);
                            for (int i=1;i<bean.getTips().size();i++){
                                str = str+","+bean.getTips().get(i);
                            }
                            tv_gzrq.setText(str);
                            sdv.setImageURI(Uri.parse(bean.getLogo()));
                            tv_name.setText(bean.getName());
                            tv_loc.setText(bean.getGname());
                            tv_fbjg.setText(bean.getGname());
                            tv_renshu.setText(bean.getNum());
                            // Sex codes map 1, 2 and 3 to the three labels; any other code leaves
                            // tv_xbyq unchanged.
                            if(bean.getSex()==1){
                                tv_xbyq.setText("男");
                            }else if(bean.getSex()==2){
                                tv_xbyq.setText("女");
                            }else if(bean.getSex()==3){
                                tv_xbyq.setText("不限");
                            }
                            // AllBean money gets the "/月" (month) suffix, while the PartBean
                            // branch below uses "/天" (day).
                            tv_money.setText(bean.getMoney() + "/月");
                            tv_sbsd.setText(bean.getS_t() + "-" + bean.getE_t());
                            tv_xxdz.setText(bean.getAddr());
                            tv_lxr.setText(bean.getUser());
                            tv_lxdh.setText(bean.getPhone());
                            // Writes to a static view of the detail activity; it is only ever set
                            // to the collected text here, never reset when is_sc is not 1.
                            if (bean.getIs_sc()==1){
                                RecruitDetailsActivity.tv_shoucang.setText("已收藏");
                            }

                            // The HTML body goes through CropUtils.getNewContent first; with a
                            // null base URL the page loads as about:blank, so relative links in it
                            // do not resolve.
                            webView.loadDataWithBaseURL(null, CropUtils.getNewContent(bean.getContent()), "text/html", "UTF-8", null);
                        }else {
                            // In this branch the labels keep their layout text, and the type and
                            // lang strings fill tv_leixing and tv_gzrq directly.
                            PartBean bean = App.gson.fromJson(data.toString(),PartBean.class);
                            sdv.setImageURI(Uri.parse(bean.getLogo()));
                            tv_leixing.setText(bean.getType());
                            tv_gzrq.setText(bean.getLang());
                            tv_name.setText(bean.getName());
                            tv_loc.setText(bean.getGname());
                            tv_fbjg.setText(bean.getGname());
                            tv_renshu.setText(bean.getNum());
                            tv_money.setText(bean.getMoney()+"/天");
                            if(bean.getSex()==1){
                                tv_xbyq.setText("男");
                            }else if(bean.getSex()==2){
                                tv_xbyq.setText("女");
                            }else if(bean.getSex()==3){
                                tv_xbyq.setText("不限");
                            }
                            tv_sbsd.setText(bean.getS_t()+"-"+bean.getE_t());
                            tv_xxdz.setText(bean.getAddr());
                            tv_lxr.setText(bean.getUser());
                            tv_lxdh.setText(bean.getPhone());

                            webView.loadDataWithBaseURL(null, CropUtils.getNewContent( bean.getContent()), "text/html", "UTF-8", null);
                        }
                    }
                }

                // Left empty, so a failed request shows the unfilled layout with no message.
                @Override
                public void onError(String ex) throws JSONException {

                }
            });
        } catch (JSONException e) {
            // Only the put of the id can throw here; JSON errors in the reply surface through
            // onSuccess instead.
            e.printStackTrace();
        }
    }

    private void initView() {
        sdv = (SimpleDraweeView) view.findViewById(R.id.detail01_dv);
        tv_name = (TextView) view.findViewById(R.id.detail01_tv_name);
        tv_loc = (TextView) view.findViewById(R.id.detail01_tv_loc);
        tv_time = (TextView) view.findViewById(R.id.detail01_tv_time);
        tv_money = (TextView) view.findViewById(R.id.detail01_tv_money);
        tv_fbjg = (TextView) view.findViewById(R.id.detail01_tv_fbjg);
        tv_leixing = (TextView) view.findViewById(R.id.detail01_tv_leixing);
        tv_renshu = (TextView) view.findViewById(R.id.detail01_tv_zprs);
        tv_xbyq = (TextView) view.findViewById(R.id.detail01_xbyq);
        tv_gzrq = (TextView) view.findViewById(R.id.detail01_gzrq);
        tv_sbsd = (TextView) view.findViewById(R.id.detail01_tv_sbsd);
        tv_xxdz = (TextView) view.findViewById(R.id.detail01_tv_xxdz);
        tv_lxr = (TextView) view.findViewById(R.id.detail01_tv_lxr);
        tv_lxdh = (TextView) view.findViewById(R.id.detail01_tv_lxdh);
        webView = (WebView) view.findViewById(R.id.detail01_webview);
        tv_bt_gz = (TextView) view.findViewById(R.id.detail01_gz);
        tv_bt_leixing = (TextView) view.findViewById(R.id.detail01_leixing);
    }
}

/*
 * Shows the recruitment screen: four tabs over a ViewPager whose pages come from RecruitAdapter,
 * plus a location label that opens a city picker. Two city lists are fetched, one for the
 * part-time tab and one for the full-time tab. Each response's "city" array fills that tab's
 * picker and its "tip" array fills static lists that RecruitPart reads for its industry filter.
 * Picking a city stores its id in the static cityid and auto-refreshes the current tab's list
 * through that fragment's static pull frame. While a location permission is granted, a listener
 * keeps the static location current.
 */
package com.example.wyd.school.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.blankj.utilcode.utils.LocationUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.RecruitAdapter;
import com.example.wyd.school.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RecruitFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TabLayout tab;
    private ViewPager vp;
    private RecruitAdapter adapter;
    private TextView tv_loc;
    /**
     * Beans and names are appended in step, so a picker index options1 finds its bean at the same
     * index in citys or citys2; the unsuffixed lists serve tab 0 and the "2" lists serve tab 1.
     */
    private List<CityBean> citys,citys2;
    /**
     * tipnames starts with the "不限" placeholder, so tipnames index i (i > 0) names the bean at
     * tips index i - 1.
     */
    public static List<CityBean> tips,tips2;
    private List<String> citynames,citynames2;
    public static List<String> tipnames, tipnames2;
    private OptionsPickerView pvOptions,pvOptions2;
    /**
     * Sent as "city" in every list request; it holds 187 until a picker selection replaces it.
     */
    public static int cityid = 187;
    /**
     * The device location, kept while the location permission is granted. RecruitPart.getData
     * reads this whenever a distance filter is set.
     */
    public static Location location;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recruit, null);
        // initView must run before getData, because it creates the lists that the response
        // callbacks append to.
        initView();
        getData();
        // Either fine or coarse permission is enough; with neither, no listener is registered and
        // location keeps its previous value, which is null if it was never set.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationUtils.register(10000, 100, new LocationUtils.OnLocationChangeListener() {
                @Override
                public void getLastKnownLocation(Location l) {
                    location = l;
                }

                @Override
                public void onLocationChanged(Location l) {
                    location = l;
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            });
        }
        return view;
    }

    private void getData() {
        // GETCITY is posted with no body and feeds the part-time lists citys, citynames, tips and
        // tipnames.
        XutilsHelper.XutilsPost(Constant.GETCITY, null, new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                final JSONObject object = new JSONObject(result);
                final int status = object.getInt("status");
                // Any status other than 1, and onError, leave the lists as initView created them.
                if (status==1){
                    JSONObject data = object.getJSONObject("data");
                    JSONArray city = data.getJSONArray("city");
                    JSONArray tip = data.getJSONArray("tip");
                    for (int i=0;i<city.length();i++){
                        // Each array element is turned back into a string and parsed by the shared
                        // Gson into a CityBean; its name goes to the same index in the names list.
                        CityBean cityBean = App.gson.fromJson(city.getJSONObject(i).toString(), CityBean.class);
                        citys.add(cityBean);
                        citynames.add(cityBean.getName());
                    }
                    for (int i=0;i<tip.length();i++){
                        CityBean cityBean = App.gson.fromJson(tip.getJSONObject(i).toString(), CityBean.class);
                        tips.add(cityBean);
                        tipnames.add(cityBean.getName());
                    }
                }
            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
        // Same response shape as above, but it fills the full-time lists with the "2" suffix.
        XutilsHelper.XutilsPost(Constant.GETFULLCITY, null, new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                final JSONObject object = new JSONObject(result);
                final int status = object.getInt("status");
                if (status==1){
                    JSONObject data = object.getJSONObject("data");
                    JSONArray city = data.getJSONArray("city");
                    JSONArray tip = data.getJSONArray("tip");
                    for (int i=0;i<city.length();i++){
                        CityBean cityBean = App.gson.fromJson(city.getJSONObject(i).toString(), CityBean.class);
                        citys2.add(cityBean);
                        citynames2.add(cityBean.getName());
                    }
                    for (int i=0;i<tip.length();i++){
                        CityBean cityBean = App.gson.fromJson(tip.getJSONObject(i).toString(), CityBean.class);
                        tips2.add(cityBean);
                        tipnames2.add(cityBean.getName());
                    }
                }
            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }

    private void initView() {
        tab = (TabLayout) view.findViewById(R.id.recruit_tabbar);
        vp = (ViewPager) view.findViewById(R.id.recruit_viewpager);
        tv_loc = (TextView) view.findViewById(R.id.recruit_tv_loc);
        citys = new ArrayList<>();
        citys2 = new ArrayList<>();
        tips = new ArrayList<>();
        tips2 = new ArrayList<>();
        citynames = new ArrayList<>();
        citynames2 = new ArrayList<>();
        tipnames = new ArrayList<>();
        tipnames2 = new ArrayList<>();
        // The placeholder takes index 0 ahead of every tip name, so in RecruitPart the industry
        // value 0 means no filter and is not sent.
        tipnames.add("不限");
        tipnames2.add("不限");
        // Tab order matters: only indexes 0 and 1 are handled by the city pickers and by the
        // refresh after a pick.
        tab.addTab(tab.newTab().setText("兼职"));
        tab.addTab(tab.newTab().setText("全职"));
        tab.addTab(tab.newTab().setText("专场"));
        tab.addTab(tab.newTab().setText("统考"));
        adapter = new RecruitAdapter(getChildFragmentManager());
        vp.setAdapter(adapter);
        tab.setupWithViewPager(vp);

        tv_loc.setOnClickListener(this);

        // When a city is picked on tab 0, the label and cityid are updated and the visible list is
        // auto-refreshed; its refresh handler then reads the new cityid.
        pvOptions = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tv_loc.setText(citys.get(options1).getName());
                cityid = citys.get(options1).getId();
                // On tabs 2 and 3 the label and cityid still change, but no list is refreshed.
                if (vp.getCurrentItem() == 0){
                    RecruitPart.mPtrFrame.autoRefresh(true, true);
                }else if (vp.getCurrentItem() == 1){
                    RecruitAll.mPtrFrame.autoRefresh(true,true);
                }
            }
        }).build();

        pvOptions2 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tv_loc.setText(citys2.get(options1).getName());
                cityid = citys2.get(options1).getId();
                if (vp.getCurrentItem() == 0){
                    RecruitPart.mPtrFrame.autoRefresh(true, true);
                }else if (vp.getCurrentItem() == 1){
                    RecruitAll.mPtrFrame.autoRefresh(true,true);
                }
            }
        }).build();

        pvOptions.setPicker(citynames);
        pvOptions2.setPicker(citynames2);
    }

    @Override
    public void onClick(View view) {
        // The current tab picks the picker: tab 0 uses the part-time cities, tab 1 the full-time
        // ones, and tabs 2 and 3 open none.
        switch (view.getId()){
            case R.id.recruit_tv_loc:
                if (vp.getCurrentItem()==0){
                    pvOptions.show();
                }else if (vp.getCurrentItem()==1){
                    pvOptions2.show();
                }
                break;

        }
    }
}

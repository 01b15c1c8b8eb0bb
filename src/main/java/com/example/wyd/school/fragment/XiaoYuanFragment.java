/*
 * Builds the campus home tab: a school title and logo, an image slider and a scrolling notice
 * ticker fed by one server request, a grid of feature entries and two buttons. onCreateView
 * inflates the layout and runs initView, which binds the views and creates the lists. Only then
 * does getData run, because it writes into those static views and lists. getData reads the stored
 * sid, school name and logo and posts to Constant.GETLB; on status 1 it fills url_maps with slide
 * pairs and info/contents with notice titles and bodies, then builds one slide per pair. Grid and
 * button taps send a user with no stored phone to LoginActivity; otherwise they open the chosen
 * screen, with the sign-in and message entries also gated by verification state and role.
 */
package com.example.wyd.school.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.LocationUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.example.wyd.school.App;
import com.example.wyd.school.MainActivity;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.activity.ArtListActivity;
import com.example.wyd.school.activity.AuthenticationActivity;
import com.example.wyd.school.activity.FengguangActivity;
import com.example.wyd.school.activity.HtmlActivity;
import com.example.wyd.school.activity.LoginActivity;
import com.example.wyd.school.activity.MingTeaActivity;
import com.example.wyd.school.activity.NewsActivity;
import com.example.wyd.school.activity.OnlineActivity;
import com.example.wyd.school.activity.SchoolServiceActivity;
import com.example.wyd.school.activity.SignActivity;
import com.example.wyd.school.activity.SignTeachActivity;
import com.example.wyd.school.activity.SurveyActivity;
import com.example.wyd.school.activity.TongZhiActivity;
import com.example.wyd.school.activity.TuijianActivity;
import com.example.wyd.school.activity.XiaoXinActivity;
import com.example.wyd.school.activity.XiaoxinstuActivity;
import com.example.wyd.school.activity.YuanxiActivity;
import com.example.wyd.school.activity.ZhaoshengActivity;
import com.example.wyd.school.adapter.HomeGvAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class XiaoYuanFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private View view;
    /**
     * Static so that the static getData can reach it without an instance; each new view from
     * initView overwrites it, so getData always works on the most recently created layout.
     */
    private static SliderLayout slider;
    private GridView gv;
    /**
     * Each entry is {content, image url} for one slide; filled by getData and read back when the
     * slides are built.
     */
    private static List<String[]> url_maps;
    /**
     * Notice titles shown by the marquee; index k here matches index k in contents because both
     * are added in the same loop.
     */
    private static List<String> info;
    private static SimpleDraweeView iv_title;
    private static TextView tv_title;

    private static MarqueeView marqueeView;
    /**
     * Notice bodies, read by marquee position on tap, so this list must stay the same length and
     * order as info.
     */
    private static List<String> contents;
    private RelativeLayout but_baoming;
    private RelativeLayout but_tuijian;

    public XiaoYuanFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so attributes set on the layout's root that depend on a
        // parent are not applied.
        view = inflater.inflate(R.layout.fragment_xiaoyuan, null);
        initView();
        getData();
        return view;
    }

    /**
     * Needs initView to have run first, since it uses tv_title, iv_title, marqueeView and the
     * three lists without null checks.
     */
    public static void getData() {
        // A missing sid leaves obstring null, so the request is posted without a JSON body rather
        // than with an empty sid.
        String sid = App.UserSp.getString("sid", null);
        // Falls back to a fixed label when no school name has been stored.
        tv_title.setText(App.UserSp.getString("school", "校园"));
        // A blank or whitespace-only logo leaves the current image in place.
        if (!StringUtils.isSpace(App.UserSp.getString("logo", ""))) {
            iv_title.setImageURI(Uri.parse(App.UserSp.getString("logo", "")));
        }
        // The three lists are emptied before the request so that a later call rebuilds them rather
        // than appending to old entries.
        info.clear();
        contents.clear();
        url_maps.clear();
        String obstring = null;
        if (sid != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("sid", sid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            obstring = object.toString();
        }
        // The callback runs later; until it does the slider and marquee keep whatever they showed
        // before.
        XutilsHelper.XutilsPost(Constant.GETLB, obstring, new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object = new JSONObject(result);
                // Any other status skips the slides and the marquee list, but the marquee click
                // listener below is still installed.
                if (object.getInt("status") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    JSONArray lb = data.getJSONArray("lb");
                    JSONArray notice = data.getJSONArray("notice");
                    LogUtils.i(lb.length() + "--lb---");

                    // One {content, image} pair per lb entry, in the server's order, also when two
                    // entries have the same or an empty content.
                    for (int i = 0; i < lb.length(); i++) {
                        String url = lb.getJSONObject(i).getString("image");
                        String name = lb.getJSONObject(i).getString("content");
                        url_maps.add(new String[]{name, url});
                    }
                    for (int j = 0; j < notice.length(); j++) {
                        String title = notice.getJSONObject(j).getString("title");
                        String content = notice.getJSONObject(j).getString("content");
                        notice.getJSONObject(j).getString("bm");
                        info.add(title);
                        contents.add(content);
                    }
                    // The marquee gets the titles only; the matching bodies stay in contents for
                    // the click handler.
                    marqueeView.startWithList(info);
                    for (String[] map : url_maps) {
                        String name = map[0];
                        // Slides are built with the activity held in MainActivity.mainActivity,
                        // not this fragment's context.
                        DefaultSliderView sliderView = new DefaultSliderView(MainActivity.mainActivity);
                        sliderView
                                .image(map[1])
                                .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(BaseSliderView slider) {
                                        // The content string is read back from the slide's own
                                        // bundle, set below, so each slide opens HtmlActivity with
                                        // its own content and a blank one does nothing.
                                        if (!StringUtils.isSpace("" + slider.getBundle().get("extra"))) {
                                            Intent i = new Intent(MainActivity.mainActivity, HtmlActivity.class);
                                            i.putExtra("content", "" + slider.getBundle().get("extra"));
                                            MainActivity.mainActivity.startActivity(i);
                                        }
                                    }
                                });
                        // The bundle must be attached before the next line writes into it, since
                        // getBundle() is what the click handler reads.
                        sliderView.bundle(new Bundle());
                        // the slide's content is shown when the slide is tapped
                        sliderView.getBundle().putString("extra", name);
                        slider.addSlider(sliderView);
                    }
                }
                // Position indexes contents directly, e.g. tapping the third title opens
                // contents.get(2).
                marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, TextView textView) {
                        LogUtils.i(position);
                        // Blank bodies do not open anything, so a notice with no content only logs
                        // its position.
                        if (!StringUtils.isSpace(contents.get(position))) {
                            Intent i = new Intent(MainActivity.mainActivity, HtmlActivity.class);
                            i.putExtra("content", "" + contents.get(position));
                            MainActivity.mainActivity.startActivity(i);
                        }
                    }
                });

            }

            // Errors are ignored, so the views keep their earlier state.
            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }

    /**
     * Must run before getData; it also creates the lists that getData clears.
     */
    private void initView() {
        slider = (SliderLayout) view.findViewById(R.id.slider);
        iv_title = (SimpleDraweeView) view.findViewById(R.id.xiaoyuan_iv);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) slider.getLayoutParams();
        // The slider height is 45% of the screen width in integer math, e.g. a 1080-pixel-wide
        // screen gives 1080 * 45 / 100 = 486 pixels; the cast assumes the slider sits in a
        // LinearLayout.
        linearParams.height = ScreenUtils.getScreenWidth() * 45 / 100;
        slider.setLayoutParams(linearParams);
        marqueeView = (MarqueeView) view.findViewById(R.id.marqueeView);
        tv_title = (TextView) view.findViewById(R.id.xiaoyuan_title);

        but_baoming = (RelativeLayout) view.findViewById(R.id.home_but_baoming);
        but_tuijian = (RelativeLayout) view.findViewById(R.id.home_but_tuijian);
        but_baoming.setOnClickListener(this);
        but_tuijian.setOnClickListener(this);

        gv = (GridView) view.findViewById(R.id.home_gv);
        url_maps = new ArrayList<>();
        // Sets the slider's auto-switch interval to 10000 ms.
        slider.setDuration(10000);
        info = new ArrayList<>();
        contents = new ArrayList<>();

        String logo = App.UserSp.getString("logo", "");
        // The logo view only becomes visible when a non-blank logo is stored.
        if (!StringUtils.isSpace(logo)) {
            iv_title.setVisibility(View.VISIBLE);
            iv_title.setImageURI(Uri.parse(logo));
        }

        // Grid positions map to screens in onItemClick, so the adapter's item order must match
        // that switch.
        gv.setAdapter(new HomeGvAdapter(getContext()));
        gv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        // A stored phone counts as logged in; the login screen is started from the activity with
        // request code 1, so its result goes to the activity, not this fragment.
        if (!App.UserSp.contains("phone")) {
            intent.setClass(getContext(), LoginActivity.class);
            getActivity().startActivityForResult(intent, 1);
        } else {
            // Read once here and used only by positions 10 and 11.
            int role = App.UserSp.getInt("role", 0);
            // Positions above 11 fall through the switch and do nothing.
            switch (i) {
                case 0:
                    intent.setClass(getContext(), SurveyActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    intent.setClass(getContext(), NewsActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent.setClass(getContext(), TongZhiActivity.class);
                    startActivity(intent);
                    break;
                case 3:
                    intent.setClass(getContext(), FengguangActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                case 4:
                    intent.setClass(getContext(), FengguangActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    break;
                case 5:
                    intent.setClass(getContext(), YuanxiActivity.class);
                    startActivity(intent);
                    break;
                case 6:
                    intent.setClass(getContext(), ZhaoshengActivity.class);
                    startActivity(intent);
                    break;
                case 7:
                    intent.setClass(getContext(), ArtListActivity.class);
                    intent.putExtra("type", 4);
                    startActivity(intent);
                    break;
                case 8:
                    intent.setClass(getContext(), MingTeaActivity.class);
                    startActivity(intent);
                    break;
                case 9:
                    intent.setClass(getContext(), SchoolServiceActivity.class);
                    startActivity(intent);
                    break;
                case 10:
                    // is_rz 0 sends the user to authentication, 1 only shows a pending notice, and
                    // any other value lets the role checks below run.
                    if (App.UserSp.getInt("is_rz") == 0) {
                        ToastUtils.showShortToast("您的账号未认证，请先认证");
                        Intent intent1 = new Intent(getContext(), AuthenticationActivity.class);
                        startActivity(intent1);
                    } else if (App.UserSp.getInt("is_rz") == 1) {
                        ToastUtils.showLongToast("您的身份认证正在审核中，审核通过即可查看");
                    } else {
                        if (role == 1) {
                            // Role 1 needs the fine-location permission already granted; otherwise
                            // it asks for it with request code 1 and does not open the screen.
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                intent.setClass(getContext(), SignActivity.class);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            } else {
                                ToastUtils.showShortToast("电子考勤需开启定位权限");
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            }
                        } else if (role == 2) {
                            // Role 2 checks whether location is turned on rather than the
                            // permission, and asks for coarse location when it is off.
                            if (LocationUtils.isLocationEnabled()) {
                                intent.setClass(getContext(), SignActivity.class);
                                intent.putExtra("type", 2);
                                startActivity(intent);
                            } else {
                                ToastUtils.showShortToast("电子考勤需开启定位权限");
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                            }
                        } else if (role == 3) {
                            intent.setClass(getContext(), SignTeachActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                case 11:
                    if (App.UserSp.getInt("is_rz") == 0) {
                        ToastUtils.showShortToast("您的账号未认证，请先认证");
                        Intent intent1 = new Intent(getContext(), AuthenticationActivity.class);
                        startActivity(intent1);
                    } else if (App.UserSp.getInt("is_rz") == 1) {
                        ToastUtils.showLongToast("您的身份认证正在审核中，审核通过即可查看");
                    } else {
                        // Role 3 gets one message screen and every other role the other, after the
                        // same verification gate as position 10.
                        if (role == 3) {
                            intent.setClass(getContext(), XiaoXinActivity.class);
                            startActivity(intent);
                        } else {
                            intent.setClass(getContext(), XiaoxinstuActivity.class);
                            startActivity(intent);
                        }

                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The same login gate as the grid applies to both buttons.
        if (!App.UserSp.contains("phone")) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getActivity().startActivityForResult(intent, 1);
        } else {
            switch (view.getId()) {
                case R.id.home_but_baoming:
                    Intent baoming = new Intent(getContext(), OnlineActivity.class);
                    startActivity(baoming);
                    break;
                case R.id.home_but_tuijian:
                    Intent tuijian = new Intent(getContext(), TuijianActivity.class);
                    startActivity(tuijian);
                    break;
            }
        }
    }
}

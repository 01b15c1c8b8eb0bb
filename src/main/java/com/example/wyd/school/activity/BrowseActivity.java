/*
 * Builds a campus home screen from one request: an image slider and a scrolling notice line at the
 * top, and a grid of feature shortcuts below. initView reads the "sname" extra for the title,
 * sizes the slider and creates the three lists. getData then posts the stored sid and, when the
 * reply's status is 1, fills the lists from the "lb" and "notice" arrays and hands them to the
 * slider and the marquee. Tapping a slide or a notice opens HtmlActivity with that item's content
 * text. Tapping a grid cell starts the screen chosen by the cell's position.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.HomeGvAdapter;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private MarqueeView marqueeView;
    private TextView tv_title;
    /**
     * Title text, taken from the launching intent's "sname" extra.
     */
    private String sname;
    private GridView gv;

    private SliderLayout slider;
    /**
     * info holds the notice titles shown in the marquee, and contents holds the notice bodies at
     * the same indexes. Both are appended in the same loop, so index i in one matches index i in
     * the other.
     */
    private List<String> info;
    private List<String> contents;
    /**
     * Each entry is {content, image url} for one slide, in the order the server sent them.
     */
    private List<String[]> url_maps;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_xiaoyuan);
        initView();
        // getData must follow initView, because it clears and fills the lists that
        // initView creates.
        getData();
    }

    private void getData() {
        String sid = App.UserSp.getString("sid", null);
        info.clear();
        contents.clear();
        url_maps.clear();
        // Stays null when no sid is stored, so XutilsPost receives a null body instead of a JSON
        // object.
        String body = null;
        if (sid != null){
            JSONObject object = new JSONObject();
            try {
                object.put("sid",sid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            body = object.toString();
        }
        XutilsHelper.XutilsPost(Constant.GETLB, body, new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject root = new JSONObject(result);
                // Any status other than 1 leaves all three lists empty, so no slides or notices
                // are added.
                if (root.getInt("status") == 1){
                    JSONObject data = root.getJSONObject("data");
                    JSONArray lb = data.getJSONArray("lb");
                    JSONArray notice = data.getJSONArray("notice");
                    // One {content, image} pair per lb entry, in the server's order, also when two
                    // entries have the same or an empty content.
                    for (int i = 0;i < lb.length();i++){
                        String url = lb.getJSONObject(i).getString("image");
                        String name = lb.getJSONObject(i).getString("content");
                        url_maps.add(new String[]{name,url});
                    }
                    for (int i = 0;i < notice.length();i++){
                        String title = notice.getJSONObject(i).getString("title");
                        String con = notice.getJSONObject(i).getString("content");
                        String time = notice.getJSONObject(i).getString("bm");
                        info.add(title);
                        contents.add(con);
                    }
                    // The marquee shows only the titles; each body is looked up later from the
                    // position that was clicked.
                    marqueeView.startWithList(info);
                    for(String[] map : url_maps){
                        String name = map[0];
                        DefaultSliderView textSliderView = new DefaultSliderView(MainActivity.mainActivity);
                        textSliderView.image(map[1])
                                .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(BaseSliderView slider) {
                                        // Reads back the content string that was stored in this
                                        // slide's bundle below. A slide whose content is blank
                                        // opens nothing.
                                        if (!StringUtils.isSpace(slider.getBundle().get("extra") + "")){
                                            Intent intent = new Intent(MainActivity.mainActivity,HtmlActivity.class);
                                            intent.putExtra("content",slider.getBundle().get("extra") + "");
                                            MainActivity.mainActivity.startActivity(intent);
                                        }
                                    }
                                });

                        // The bundle has to be attached before getBundle is used. It carries this
                        // slide's content to the click listener above.
                        textSliderView.bundle(new Bundle());
                        textSliderView.getBundle()
                                .putString("extra",name);

                        slider.addSlider(textSliderView);
                    }
                }


                // This listener is set whatever the status was. The clicked position indexes
                // contents, which matches the title shown because both lists were filled together.
                marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, TextView textView) {
                        LogUtils.i(position);
                        if (!StringUtils.isSpace(contents.get(position))){
                            Intent intent = new Intent(MainActivity.mainActivity,HtmlActivity.class);
                            intent.putExtra("content",contents.get(position) + "");
                            MainActivity.mainActivity.startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onError(String ex) throws JSONException {

            }

        });
    }


    private void initView() {
        Bundle bundle = getIntent().getExtras();
        sname = bundle.getString("sname");
        slider = (SliderLayout)findViewById(R.id.slider);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)slider.getLayoutParams(); //取控件slider当前的布局参数

        // Height is 45% of the screen width in integer math, with the multiply done first. For
        // example, a 1080-px-wide screen gives 1080 * 45 / 100 = 486 px, whereas computing 45 /
        // 100 first would give 0.
        linearParams.height = ScreenUtils.getScreenWidth() * 45 / 100;
        slider.setLayoutParams(linearParams);
        marqueeView = (MarqueeView) findViewById(R.id.marqueeView);
        tv_title = (TextView) findViewById(R.id.xiaoyuan_title);
        gv = (GridView) findViewById(R.id.home_gv);
        url_maps = new ArrayList<>();
        // Interval between automatic slide changes, in milliseconds.
        slider.setDuration(5000);
        info = new ArrayList<>();
        contents = new ArrayList<>();
        tv_title.setText(sname);
        gv.setAdapter(new HomeGvAdapter(this));
        gv.setOnItemClickListener(this);
    }

    /**
     * Maps the grid position to a screen, so the cases must follow the item order of
     * HomeGvAdapter. A position above 11 matches no case and does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        switch (i){
            case 0:
                intent.setClass(this, SurveyActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent.setClass(this, NewsActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent.setClass(this, TongZhiActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent.setClass(this, YuanxiActivity.class);
                startActivity(intent);
                break;
            // Positions 4 and 10 open the same list activity and differ only in the "type" extra,
            // 2 or 4.
            case 4:
                intent.setClass(this, ArtListActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            // Positions 5 to 7 start nothing; they only show a toast.
            case 5:
                ToastUtils.showShortToast("游客无权查看，请认证通过后使用");
                break;
            case 6:
                ToastUtils.showShortToast("游客无权查看，请认证通过后使用");
                break;
            case 7:
                ToastUtils.showShortToast("游客无权查看，请认证通过后使用");
                break;
            case 8:
                intent.setClass(this, ZhaoshengActivity.class);
                startActivity(intent);
                break;
            case 9:
                intent.setClass(this, OnlineActivity.class);
                startActivity(intent);
                break;
            case 10:
                intent.setClass(this, ArtListActivity.class);
                intent.putExtra("type",4);
                startActivity(intent);
                break;
            case 11:
                intent.setClass(this, EntranceActivity.class);
                startActivity(intent);
                break;


        }
    }

}

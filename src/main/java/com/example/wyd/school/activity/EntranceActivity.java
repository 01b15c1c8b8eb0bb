/*
 * Shows a landing screen with a fixed grid of four entries, a banner slider and a second grid
 * loaded from the server. Each fixed entry opens EnranceListActivity with a category code. Banners
 * and second-grid cells open HtmlActivity with their content. initView must run before getData,
 * because the request callback appends to lists that initView creates. One request fills both the
 * slider and the second grid. A reply whose status is not 1, or a failed request, leaves them
 * empty.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.EntranceGvAdapter;
import com.example.wyd.school.adapter.EntranceJsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntranceActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back;
    private SliderLayout slider;
    private GridView gv;
    private EntranceGvAdapter adapter;
    private GridView gv2;
    private EntranceJsAdapter adapter2;
    /**
     * Each entry is {content, image}; index 0 is read as the slider's extra and index 1 as its
     * image URL.
     */
    private List<String[]> url_maps;//内容,图片
    /**
     * js_ims and js_content are parallel lists: the same index holds one item's image and its
     * content.
     */
    private List<String> js_ims;
    private List<String> js_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance);
        initView();
        getData();
    }

    private void getData() {
        // No body is sent. A status-1 reply holds data.lb and data.js, arrays of objects, each
        // with "image" and "content".
        XutilsHelper.XutilsPost(Constant.GETRISE, null, new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object = new JSONObject(result);
                if(object.getInt("status")==1){
                    JSONObject data = object.getJSONObject("data");
                    JSONArray lb = data.getJSONArray("lb");
                    JSONArray js = data.getJSONArray("js");
                    for (int i=0;i<lb.length();i++){
                        String image = lb.getJSONObject(i).getString("image");
                        String content = lb.getJSONObject(i).getString("content");
                        // One {content, image} pair per banner, in the server's order, also when
                        // two banners have the same or an empty content.
                        url_maps.add(new String[]{content,image});
                    }
                    for (int i=0;i<js.length();i++){
                        String image = js.getJSONObject(i).getString("image");
                        String content = js.getJSONObject(i).getString("content");
                        js_ims.add(image);
                        js_content.add(content);
                    }
                    // Builds one slider view per stored pair and keeps their order.
                    for(String[] map : url_maps){
                        String name = map[0];
                        DefaultSliderView sliderView = new DefaultSliderView(EntranceActivity.this);
                        sliderView.image(map[1]).setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                // Reads the content back from the bundle at click time. Blank
                                // content opens nothing, so a banner can be picture-only.
                                if (!StringUtils.isSpace(slider.getBundle().get("extra")+"")){
                                    Intent intent = new Intent(EntranceActivity.this,HtmlActivity.class);
                                    intent.putExtra("content",slider.getBundle().get("extra")+"");
                                    startActivity(intent);
                                }
                            }
                        });
                        // The bundle is attached after the listener is set; this still works
                        // because the listener reads it only when tapped.
                        sliderView.bundle(new Bundle());
                        sliderView.getBundle().putString("extra",name);
                        slider.addSlider(sliderView);
                    }
                    // The adapter receives only the images. The content for each cell comes from
                    // js_content by position.
                    adapter2 = new EntranceJsAdapter(EntranceActivity.this,js_ims);
                    gv2.setAdapter(adapter2);
                    // The position indexes js_content, which was filled in the same loop and order
                    // as js_ims.
                    gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(EntranceActivity.this,HtmlActivity.class);
                            intent.putExtra("content",js_content.get(position));
                            startActivity(intent);
                        }
                    });
                }
            }
            @Override
            public void onError(String ex) throws JSONException {
            }
        });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.entracne_back);
        iv_back.setOnClickListener(this);
        slider = (SliderLayout) findViewById(R.id.entrance_slider);
        slider.setCustomIndicator((PagerIndicator) findViewById(R.id.entrance_indicator));
        url_maps = new ArrayList<>();
        js_ims = new ArrayList<>();
        js_content = new ArrayList<>();
        gv = (GridView) findViewById(R.id.entrance_gv);
        gv2 = (GridView) findViewById(R.id.entrance_gv2);
        // The adapter gets no data list, so this grid does not depend on the request.
        adapter = new EntranceGvAdapter(this);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Positions 0 to 3 map to category codes 3 to 6, which EnranceListActivity turns
                // into titles; any other position starts nothing.
                switch (position){
                    case 0:
                        intent.setClass(EntranceActivity.this,EnranceListActivity.class);
                        intent.putExtra("type",3);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(EntranceActivity.this,EnranceListActivity.class);
                        intent.putExtra("type",4);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(EntranceActivity.this,EnranceListActivity.class);
                        intent.putExtra("type",5);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(EntranceActivity.this,EnranceListActivity.class);
                        intent.putExtra("type",6);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.entracne_back:
                finish();
                break;
        }
    }
}

/*
 * Detail screen for one enterprise, identified by the eid extra. initView reads eid and binds the
 * views, then getData posts it as id to Constant.GETENTER. On status 1, data is mapped to a
 * QiyeBean that drives the rest of the screen: lb images become slides, tips become chips in the
 * flow layout, and desc fills the expandable text. A DetailOtherAdapter built from the same bean
 * fills the list. A list tap opens RecruitDetailsActivity for the matching entry of the bean's qz
 * list.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.LogUtils;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.MyListview;
import com.example.wyd.school.Utils.XCFlowLayout;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.DetailOtherAdapter;
import com.example.wyd.school.bean.QiyeBean;

import java.util.List;

import jaydenxiao.com.expandabletextview.ExpandableTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanDetailActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private String eid;
    /**
     * Null until a status 1 response arrives. The list has no adapter before then, so onItemClick
     * cannot run earlier.
     */
    private QiyeBean bean;
    private XCFlowLayout mFlowLayout;
    private ImageView iv_back;
    private SliderLayout slider;
    private ExpandableTextView tv_desc;
    private MyListview mylv;
    private DetailOtherAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuan_detail);
        initView();
        getData();
    }

    private void getData() {
        JSONObject object=new JSONObject();
        try {
            object.put("id",eid);
            XutilsHelper.XutilsPost(Constant.GETENTER, object.toString(), new XutilsHelper.ComBack() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    LogUtils.i(result);
                    JSONObject object=new JSONObject(result);
                    // Any status other than 1, and any request error, leaves the screen unfilled
                    // and shows no message.
                    if(object.getInt("status")==1){
                        JSONObject data=object.getJSONObject("data");
                        bean=App.gson.fromJson(data.toString(),QiyeBean.class);
                        // Adds one slide per lb entry, loaded from its image URL and
                        // center-cropped to fill the slider.
                        for (int i=0;i<bean.getLb().size();i++){//创建滚动图片
                            DefaultSliderView sliderView = new DefaultSliderView(ZhuanDetailActivity.this);
                            sliderView.image(bean.getLb().get(i).getImage()).setScaleType(BaseSliderView.ScaleType.CenterCrop);
                            slider.addSlider(sliderView);
                        }
                        initChildViews(bean.getTips());
                        tv_desc.setText(bean.getDesc());
                        // Keeps the list from taking focus when it is filled.
                        mylv.setFocusable(false);
                        adapter=new DetailOtherAdapter(ZhuanDetailActivity.this,bean);
                        mylv.setAdapter(adapter);
                    }
                }

                @Override
                public void onError(String ex) throws JSONException {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        // getExtras() returns null when the starting Intent has no extras, so callers must put an
        // eid string extra. initView runs before getData so that the id is set when the request
        // body is built.
        eid=getIntent().getExtras().getString("eid");
        mFlowLayout=(XCFlowLayout)findViewById(R.id.zhuan_flowlayout);
        iv_back=(ImageView)findViewById(R.id.zhuan_back);
        iv_back.setOnClickListener(this);
        slider=(SliderLayout)findViewById(R.id.zhuan_slider);
        tv_desc=(ExpandableTextView)findViewById(R.id.zhuan_tv_desc);
        mylv=(MyListview)findViewById(R.id.zhuan_mylv);
        mylv.setOnItemClickListener(this);
    }
    private void initChildViews(List<String> mLists) {
        // One params object is shared by all chips; the margins and padding below are raw pixels,
        // not dp.
        ViewGroup.MarginLayoutParams childParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        childParams.leftMargin = 5;
        childParams.rightMargin = 5;
        childParams.topMargin = 5;
        childParams.bottomMargin = 5;


        // Each tip becomes a white-text chip with the pop_tv_bg background, added in list order;
        // an empty list adds no chips.
        for (int i = 0; i < mLists.size(); i++) {
            TextView tv = new TextView(this);
            tv.setText(mLists.get(i));
            tv.setPadding(20, 10, 20, 10);
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_tv_bg));
            mFlowLayout.addView(tv, childParams);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,RecruitDetailsActivity.class);
        // position indexes bean.getQz(), so the adapter's rows must line up with that list.
        intent.putExtra("id",bean.getQz().get(position).getId());
        intent.putExtra("eid",bean.getQz().get(position).getEid());
        // isall is true for any jz other than 1 and false only when jz is 1.
        intent.putExtra("isall",bean.getQz().get(position).getJz()!=1);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zhuan_back:
                finish();
                return;
        }
    }
}

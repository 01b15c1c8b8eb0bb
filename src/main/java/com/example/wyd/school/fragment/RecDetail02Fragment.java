/*
 * Shows the company page for one record: after the layout is inflated and the views bound, getData
 * posts the stored id and, on a status of 1, builds a QiyeBean that fills an image slider, a row
 * of tag chips, an expandable description and a list. The same bean is kept in a field and read
 * again by onItemClick, which opens the detail screen for the tapped row. The list gets its
 * adapter only inside the success callback, so rows cannot be tapped before bean is set.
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
import com.example.wyd.school.activity.RecruitDetailsActivity;
import com.example.wyd.school.adapter.DetailOtherAdapter;
import com.example.wyd.school.bean.QiyeBean;

import java.util.List;

import jaydenxiao.com.expandabletextview.ExpandableTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The id given to the constructor, kept in the arguments, is the company record requested in
 * getData.
 */
public class RecDetail02Fragment extends Fragment implements AdapterView.OnItemClickListener {
    private SliderLayout slider;
    private View view;
    /**
     * Expandable description text, filled once from the bean's desc.
     */
    private ExpandableTextView tv_desc;
    private MyListview mylv;
    /**
     * Set only by the success callback and read by onItemClick to map a row position to a posting.
     */
    private QiyeBean bean;
    private DetailOtherAdapter adapter;
    /**
     * Container the tag chips from initChildViews are appended to.
     */
    private XCFlowLayout mFlowLayout;


    public RecDetail02Fragment() {
    }

    /**
     * Stores the id in the arguments Bundle so it is restored when the system recreates the
     * fragment with the no-argument constructor.
     */
    public RecDetail02Fragment(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_detail02, null);
        initView();
        getData();
        return view;
    }

    /**
     * Fetches the company and fills the slider, the tag chips, the description and the list. None
     * of these are filled unless status is 1 and the fragment is still on its screen.
     */
    private void getData() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", getArguments().getString("id"));
            XutilsHelper.XutilsPost(Constant.GETENTER, object.toString(), new XutilsHelper.ComBack() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    LogUtils.i(result);
                    JSONObject object = new JSONObject(result);
                    // The getContext() check skips the reply when the fragment is no longer
                    // attached, since the slider views, chips and adapter all need a Context.
                    if (object.getInt("status") == 1 && getContext() != null) {
                        JSONObject data = object.getJSONObject("data");
                        bean = App.gson.fromJson(data.toString(), QiyeBean.class);
                        // Adds one slider page per entry in lb, each center-cropped; an empty list
                        // leaves the slider with no pages.
                        for (int i = 0; i < bean.getLb().size(); i++) {
                            DefaultSliderView sliderView = new DefaultSliderView(getContext());
                            sliderView.image(bean.getLb().get(i).getImage()).setScaleType(BaseSliderView.ScaleType.CenterCrop);
                            slider.addSlider(sliderView);
                        }
                        initChildViews(bean.getTips());
                        tv_desc.setText(bean.getDesc());
                        // Keeps the list from taking focus when its rows are set.
                        mylv.setFocusable(false);
                        adapter = new DetailOtherAdapter(getContext(), bean);
                        mylv.setAdapter(adapter);
                    }
                }

                @Override
                public void onError(String ex) throws JSONException {

                }
            });
        } catch (JSONException e) {
            // Only the put of the id can throw here.
            e.printStackTrace();
        }
    }

    private void initView() {
        slider = (SliderLayout) view.findViewById(R.id.detail02_slider);
        tv_desc = (ExpandableTextView) view.findViewById(R.id.detail02_tv_desc);
        mylv = (MyListview) view.findViewById(R.id.detail02_mylv);
        mFlowLayout = (XCFlowLayout) view.findViewById(R.id.detail02_flowlayout);
        // Row taps go to onItemClick below.
        mylv.setOnItemClickListener(this);
    }

    /**
     * Appends one styled TextView per tag without removing existing children, so a second call
     * would show every tag twice.
     */
    private void initChildViews(List<String> tips) {
        // One params object is shared by all chips; the margins and the padding below are raw
        // pixels, not dp.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 10;
        lp.rightMargin = 10;
        lp.topMargin = 10;
        lp.bottomMargin = 5;
        for (int i = 0; i < tips.size(); i++) {
            TextView view = new TextView(getContext());
            view.setText(tips.get(i));
            view.setPadding(50, 15, 50, 15);
            // getResources() needs an attached fragment, which the caller's getContext() check
            // ensures.
            view.setTextColor(getResources().getColor(R.color.home));
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_tips_bg));
            mFlowLayout.addView(view, lp);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getContext(), RecruitDetailsActivity.class);
        // Position i indexes bean.getQz() directly, so row i of the adapter must be the i-th entry
        // of that list.
        intent.putExtra("id", bean.getQz().get(i).getId());
        intent.putExtra("eid", bean.getQz().get(i).getEid());
        // jz equal to 1 opens the other page (isall false); any other value, such as 0 or 2, sets
        // isall true.
        intent.putExtra("isall", bean.getQz().get(i).getJz() != 1);
        startActivity(intent);
    }
}

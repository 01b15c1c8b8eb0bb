/*
 * Fills a grid of ten service tiles, each with an icon and a label. The label and icon sets are
 * chosen on every bind from the static type in SchoolServiceActivity: 1 picks the student sets and
 * any other value picks the teacher sets. The two sets differ only in their first two entries. The
 * tiles are kept in parallel arrays, so index i gives the matching title and image.
 */
package com.example.wyd.school.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.ViewHolder;
import com.example.wyd.school.activity.SchoolServiceActivity;

/**
 *  九宫格
 */

public class ServiceAdapter extends BaseAdapter {

    private String[] stutitles = {"成绩查询", "课表查询", "办公电话", "校历查询", "餐卡充值", "快递查询", "公交查询", "寻物启事", "跳蚤市场", "报修"};
    private String[] teatitles = {"教师工资", "值班查询", "办公电话", "校历查询", "餐卡充值", "快递查询", "公交查询", "寻物启事", "跳蚤市场", "报修"};
    /**
     * Each image array is parallel to the title array with the same prefix and must stay the same
     * length, 10, because getView reads both with the same index.
     */
    private int[] stuimgs = {R.mipmap.service_03, R.mipmap.service_05, R.mipmap.service_10, R.mipmap.service_18, R.mipmap.school_45, R.mipmap.ser_31, R.mipmap.ser_32, R.mipmap.ser_42, R.mipmap.school_47, R.mipmap.service_baoxiu};
    private int[] teaimgs = {R.mipmap.service_12, R.mipmap.service_22, R.mipmap.service_10, R.mipmap.service_18, R.mipmap.school_45, R.mipmap.ser_31, R.mipmap.ser_32, R.mipmap.ser_42, R.mipmap.school_47, R.mipmap.service_baoxiu};

    @Override
    public int getCount() {
        // The student title count serves for both sets, which works only while all four arrays
        // hold 10 entries.
        return stutitles.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(App.context).inflate(R.layout.item_servicegv, null);
            viewHolder.iv1 = (ImageView) view.findViewById(R.id.item_servicegv_iv);
            viewHolder.tv1 = (TextView) view.findViewById(R.id.item_servicegv_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The type is read at bind time, not stored, so if the activity changes it, a grid redraw
        // switches all tiles to the other set.
        if (SchoolServiceActivity.type == 1) {
            viewHolder.tv1.setText(stutitles[i]);
            viewHolder.iv1.setImageResource(stuimgs[i]);
        } else {
            viewHolder.tv1.setText(teatitles[i]);
            viewHolder.iv1.setImageResource(teaimgs[i]);
        }
        return view;
    }
}

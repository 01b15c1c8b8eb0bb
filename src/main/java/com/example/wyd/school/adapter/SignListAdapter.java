/*
 * List adapter for attendance entries. Each PointBean row shows a portrait and a name, plus a
 * status line made from the status code and add_time.
 */
package com.example.wyd.school.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.ViewHolder;
import com.example.wyd.school.bean.PointBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Students of one attendance category: portrait, name, and the check-in time (add_time is ms).
 */
public class SignListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is held directly, and add_time in each entry must be a millisecond count
     * stored as a string.
     */
    private List<PointBean> points;

    public SignListAdapter(Context context, List<PointBean> points) {
        this.context = context;
        this.points = points;
    }

    @Override
    public int getCount() {
        return points.size();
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
            view = LayoutInflater.from(context).inflate(R.layout.item_fkjl, null);
            viewHolder.sdv1 = (SimpleDraweeView) view.findViewById(R.id.item_fkjl_dv);
            viewHolder.tv1 = (TextView) view.findViewById(R.id.item_fkjl_tv_name);
            viewHolder.tv2 = (TextView) view.findViewById(R.id.item_fkjl_tv_autograph);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        PointBean bean = points.get(i);
        viewHolder.sdv1.setImageURI(Uri.parse(bean.getPortrait()));
        viewHolder.tv1.setText(bean.getName());
        // Only statuses 1 and 2 count as checked in. Any other value, including 0, shows "未签到".
        if (bean.getStatus() == 1 || bean.getStatus() == 2) {
            // Status 1 is normal and 2 is late. add_time is parsed as a long and formatted as
            // HH:mm:ss, so status 2 gives "迟到签到：" plus that time. A value that is not numeric
            // throws NumberFormatException here.
            viewHolder.tv2.setText((bean.getStatus() == 1 ? "正常签到：" : "迟到签到：")
                    + TimeUtils.millis2String(Long.parseLong(bean.getAdd_time()), "HH:mm:ss"));
        } else {
            // The text is set on every branch, so a recycled row never keeps an earlier student's
            // time.
            viewHolder.tv2.setText("未签到");
        }
        return view;
    }
}

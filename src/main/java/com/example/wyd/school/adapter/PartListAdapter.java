/*
 * Lists PartBean entries in item_recpart rows showing a logo, a name, a daily pay, a location and
 * a time field. Views are recycled through a ViewHolder stored in the view tag. Each bind
 * overwrites all five views, so nothing from a row's previous item stays on screen.
 */
package com.example.wyd.school.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wyd.school.R;
import com.example.wyd.school.bean.PartBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PartListAdapter extends BaseAdapter {
    private Context context;
    private List<PartBean> parts;

    public PartListAdapter(Context context, List<PartBean> parts) {
        this.context = context;
        this.parts = parts;
    }

    @Override
    public int getCount() {
        return parts.size();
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
            view = LayoutInflater.from(context).inflate(R.layout.item_recpart, null);
            viewHolder.iv = (SimpleDraweeView) view.findViewById(R.id.item_recpart_dv);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.item_recpart_tv_name);
            viewHolder.tv_loc = (TextView) view.findViewById(R.id.item_recpart_tv_loc);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.item_recpart_tv_time);
            viewHolder.tv_money = (TextView) view.findViewById(R.id.item_recpart_tv_money);
            view.setTag(viewHolder);
        } else viewHolder = (ViewHolder) view.getTag();
        // The bean is read after the holder is ready, and each call reads exactly one list entry.
        PartBean bean = parts.get(i);
        // Uri.parse needs a non-null string, so getLogo() must not be null.
        viewHolder.iv.setImageURI(Uri.parse(bean.getLogo()));
        viewHolder.tv_name.setText(bean.getName());
        // Appends a fixed unit suffix to the amount, so 100 shows as "100" followed by the suffix.
        viewHolder.tv_money.setText(bean.getMoney() + "元/天");
        // Adds a trailing "/" after getGname(), which separates it from the next text in the row.
        viewHolder.tv_loc.setText(bean.getGname() + "/");
        // tv_time shows the getLang() value.
        viewHolder.tv_time.setText(bean.getLang());
        return view;
    }

    class ViewHolder {
        SimpleDraweeView iv;
        TextView tv_name, tv_loc, tv_time, tv_money;
    }
}

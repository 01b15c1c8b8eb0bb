/*
 * Lists users, showing avatar, name, phone, time added and a level label. The time added is stored
 * in seconds and shown through TimeUtils' default pattern. The level label is decided by the
 * user's type field. Rows are recycled through the shared ViewHolder, and every field is rebound
 * on each call, so recycled rows never keep stale data.
 */
package com.example.wyd.school.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.ViewHolder;
import com.example.wyd.school.bean.UserBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class XjAdapter extends BaseAdapter {
    private List<UserBean>beans;

    public XjAdapter(List<UserBean> beans) {
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // The size is logged each time the list view asks for the count, which can happen many
        // times during layout.
        LogUtils.i(beans.size());
        return beans.size();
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
            view = LayoutInflater.from(App.context).inflate(R.layout.item_xj, null);
            viewHolder.sdv1 = view.findViewById(R.id.item_xj_dv);
            viewHolder.tv1 = view.findViewById(R.id.item_xj_tv_name);
            viewHolder.tv2 = view.findViewById(R.id.item_xj_tv_autograph);
            viewHolder.tv3 = view.findViewById(R.id.item_xj_time);
            viewHolder.tv4 = view.findViewById(R.id.item_xj_type);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.sdv1.setImageURI(Uri.parse(beans.get(i).getPortrait()));
        viewHolder.tv1.setText(beans.get(i).getName());
        viewHolder.tv2.setText(beans.get(i).getPhone());
        // Seconds are turned into milliseconds in long arithmetic before formatting. For example,
        // 1500000000 becomes 1500000000000 ms.
        viewHolder.tv3.setText(TimeUtils.millis2String(beans.get(i).getAdd_time()*1000L));
        // Only type 1 gets the first-level label. Every other value, including 0 and 3, gets the
        // second-level label.
        if (beans.get(i).getType() == 1){
            viewHolder.tv4.setText("一级");
        }else {
            viewHolder.tv4.setText("二级");
        }
        return view;
    }
}

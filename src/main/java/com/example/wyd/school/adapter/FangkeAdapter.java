/*
 * Displays visitor records from the static FangkejiluActivity.beans list, each as an item_fkjl row
 * with a portrait, a name and a visit time. The adapter keeps no fields of its own and reads the
 * count and row data from that static list on each call. The list therefore has to be filled
 * before the adapter is attached, and notifyDataSetChanged is needed after the list changes.
 */
package com.example.wyd.school.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.ViewHolder;
import com.example.wyd.school.activity.FangkejiluActivity;
import com.facebook.drawee.view.SimpleDraweeView;

public  class  FangkeAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return FangkejiluActivity.beans.size();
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
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null){
            viewHolder = new ViewHolder();
            // Inflates with the application context from App, since no context is passed in.
            view = LayoutInflater.from(App.context).inflate(R.layout.item_fkjl,null);
            viewHolder.sdv1 = (SimpleDraweeView) view.findViewById(R.id.item_fkjl_dv);
            viewHolder.tv1 = (TextView) view.findViewById(R.id.item_fkjl_tv_name);
            viewHolder.tv2 = (TextView) view.findViewById(R.id.item_fkjl_tv_autograph);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.sdv1.setImageURI(Uri.parse(FangkejiluActivity.beans.get(i).getPortrait()));
        viewHolder.tv1.setText(FangkejiluActivity.beans.get(i).getName());
        // add_time is formatted directly as milliseconds, with no ×1000 as in the news adapters,
        // using MM-dd HH:mm.
        viewHolder.tv2.setText(TimeUtils.millis2String(FangkejiluActivity.beans.get(i).getAdd_time(),"MM-dd HH:mm"));

        return view;
    }
}

/*
 * List adapter for blocked users. Each row uses the item_fkjl layout and a ViewHolder stored in
 * the view's tag to show a portrait, name and signature from the UserBean at that position.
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
import com.example.wyd.school.Utils.ViewHolder;
import com.example.wyd.school.bean.UserBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Blocked users (portrait, name, signature) of OnSeeActivity.
 */
public class BlackAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter holds the caller's list itself, so changes made through it appear after
     * notifyDataSetChanged.
     */
    private List<UserBean> beans;

    public BlackAdapter(Context context, List<UserBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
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
        // A new row finds its three views once and keeps them in its tag. A recycled row reads
        // them back from the tag.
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
        UserBean bean = beans.get(i);
        // The portrait string is parsed as a URI and loaded by Fresco's SimpleDraweeView.
        viewHolder.sdv1.setImageURI(Uri.parse(bean.getPortrait()));
        viewHolder.tv1.setText(bean.getName());
        viewHolder.tv2.setText(bean.getAutograph());
        return view;
    }
}

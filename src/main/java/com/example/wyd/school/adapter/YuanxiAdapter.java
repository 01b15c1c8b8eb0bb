/*
 * List adapter that shows each XueyuanBean's title in a row.
 */
package com.example.wyd.school.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.bean.XueyuanBean;

import java.util.List;

/**
 * Majors list: one title per row.
 */
public class YuanxiAdapter extends BaseAdapter {
    private List<XueyuanBean> beans;

    public YuanxiAdapter(List<XueyuanBean> beans) {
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
        if (view == null) {
            // The item_yuanxi root must be a TextView, because the view is cast directly.
            view = LayoutInflater.from(App.context).inflate(R.layout.item_yuanxi, null);
        }
        ((TextView) view).setText(beans.get(i).getTitle());
        return view;
    }
}

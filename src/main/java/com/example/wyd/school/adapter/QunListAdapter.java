/*
 * List adapter that shows each QunBean's name in a single-line row.
 */
package com.example.wyd.school.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.bean.QunBean;

import java.util.List;

/**
 * Chat groups, one name per row.
 */
public class QunListAdapter extends BaseAdapter {
    private List<QunBean> beans;

    public QunListAdapter(List<QunBean> beans) {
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
            // The platform's simple_list_item_1 has a TextView as its root, which allows the
            // direct cast when setting the name.
            view = LayoutInflater.from(App.context).inflate(android.R.layout.simple_list_item_1, null);
        }
        ((TextView) view).setText(beans.get(i).getName());
        return view;
    }
}

/*
 * Adapter with one row that reads "搜索：" followed by the text in the static AddListActivity.str.
 */
package com.example.wyd.school.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.activity.AddListActivity;

/**
 * The one suggestion under the friend search field: searching for the text typed so far
 * (AddListActivity.str).
 */
public class SearchAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // Always a single row, whatever has been typed.
        return 1;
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
            view = LayoutInflater.from(App.context).inflate(android.R.layout.simple_list_item_1, null);
        }
        ((TextView) view).setText("搜索：" + AddListActivity.str);
        return view;
    }
}

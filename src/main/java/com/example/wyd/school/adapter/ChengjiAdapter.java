/*
 * Adapter for rows of name and value. The three lists are read in parallel by position. When bks
 * is null, the middle line is hidden, which gives a two-column row.
 */
package com.example.wyd.school.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.ViewHolder;

import java.util.List;

/**
 * Rows of a name and a value: grades (name, score and the bk line) or salaries (name and amount,
 * bks null).
 */
public class ChengjiAdapter extends BaseAdapter {
    /**
     * Parallel lists: values, and bks when present, need at least as many entries as names, since
     * getCount follows names.
     */
    private List<String> names, values, bks;

    public ChengjiAdapter(List<String> names, List<String> values, List<String> bks) {
        this.names = names;
        this.values = values;
        this.bks = bks;
    }

    @Override
    public int getCount() {
        return names.size();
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
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflates with the application context, so no activity is held by the adapter.
            view = LayoutInflater.from(App.context).inflate(R.layout.item_money, null);
            holder.tv1 = (TextView) view.findViewById(R.id.item_moeny_tv_name);
            holder.tv2 = (TextView) view.findViewById(R.id.item_moeny_tv_time);
            holder.tv3 = (TextView) view.findViewById(R.id.item_moeny_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv1.setText(names.get(i));
        holder.tv3.setText(values.get(i));
        // bks is fixed for the adapter's lifetime, so a row hidden here never needs to be made
        // visible again on reuse.
        if (bks == null) {
            holder.tv2.setVisibility(View.GONE);
        } else {
            holder.tv2.setText(bks.get(i));
        }
        return view;
    }
}

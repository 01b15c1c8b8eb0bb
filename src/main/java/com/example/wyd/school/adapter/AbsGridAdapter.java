/*
 * Adapter for a timetable grid. Each string in names fills one cell in list order. A non-empty
 * string gets the home colour as its background, and an empty string leaves the cell transparent.
 */
package com.example.wyd.school.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wyd.school.R;

import java.util.List;

/**
 * Timetable cells, filled in order into the grid's rows (one column per weekday); a cell with a
 * course is coloured, an empty one stays blank.
 */
public class AbsGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * One entry per grid cell, with "" for a free slot. The grid's column count decides which
     * entries share a row.
     */
    private List<String> names;

    public AbsGridAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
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
        // Recycled cells are reused, so the background has to be set on every call, not only for
        // new cells.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_kecheng, null);
        }
        String name = names.get(i);
        TextView tv = (TextView) view.findViewById(R.id.item_kecheng_tv);
        tv.setText(name);
        // Both branches set a colour, which keeps a reused coloured cell from showing through on
        // an empty slot.
        tv.setBackgroundColor(name.isEmpty() ? Color.TRANSPARENT : context.getResources().getColor(R.color.home));
        return view;
    }
}

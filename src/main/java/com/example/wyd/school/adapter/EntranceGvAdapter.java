/*
 * Grid adapter for four fixed entries. Each cell pairs the icon in imgs with the label in strs at
 * the same index.
 */
package com.example.wyd.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wyd.school.R;

/**
 * The four fixed entries of the further-study page, in the order of EnranceListActivity's types 3
 * to 6.
 */
public class EntranceGvAdapter extends BaseAdapter {

    /**
     * Icon and label arrays are parallel. Changing one means changing the other at the same index,
     * and their order decides which entry sits where.
     */
    private int[] imgs = new int[]{R.mipmap.home_01, R.mipmap.home_02, R.mipmap.home_03, R.mipmap.home_04};
    private String[] strs = new String[]{"升学政策", "单招快讯", "招生简章", "职业培训"};
    private Context context;

    public EntranceGvAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count follows imgs, so strs needs at least as many labels.
        return imgs.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_homegv, null);
        }
        ((ImageView) view.findViewById(R.id.item_gv_iv)).setImageResource(imgs[position]);
        ((TextView) view.findViewById(R.id.item_gv_tv)).setText(strs[position]);
        return view;
    }
}

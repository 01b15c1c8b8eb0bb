/*
 * Grid of pictures, one SimpleDraweeView per image URL in images, built in code and not inflated.
 */
package com.example.wyd.school.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The picture tiles of the further-study page, one image URL each.
 */
public class EntranceJsAdapter extends BaseAdapter {
    private Context context;
    private List<String> images;

    public EntranceJsAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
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
        // Only views made by this method come back for reuse, so the cast holds. It is null for a
        // new cell.
        SimpleDraweeView sdv = (SimpleDraweeView) view;
        if (sdv == null) {
            sdv = new SimpleDraweeView(context);
            // Fixed height of 240 pixels, not dp, with the width filling the column.
            sdv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
        }
        sdv.setImageURI(Uri.parse(images.get(position)));
        return sdv;
    }
}

/*
 * List adapter for user search results. Each row in item_teagv shows the portrait, name and school
 * of the UserBean at that position, with its views kept in a ViewHolder tag.
 */
package com.example.wyd.school.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.ViewHolder;
import com.example.wyd.school.bean.UserBean;

import java.util.List;

/** Users found by the friend search: portrait, name and school. */
public class SearchList2Adapter extends BaseAdapter {
    private List<UserBean> beans;

    public SearchList2Adapter(List<UserBean> beans) {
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
        if (view == null) {
            viewHolder = new ViewHolder();
            // sdv1, tv1 and tv2 are assigned without casts, so the view lookup must be generic.
            view = LayoutInflater.from(App.context).inflate(R.layout.item_teagv, null);
            viewHolder.sdv1 = view.findViewById(R.id.item_gv_iv);
            viewHolder.tv1 = view.findViewById(R.id.item_gv_tv);
            viewHolder.tv2 = view.findViewById(R.id.item_gv_tv2);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The same position is read three times from beans. It is parsed once to a URI for the
        // portrait, then name and school are set.
        viewHolder.sdv1.setImageURI(Uri.parse(beans.get(i).getPortrait()));
        viewHolder.tv1.setText(beans.get(i).getName());
        viewHolder.tv2.setText(beans.get(i).getSchool());
        return view;
    }
}

/*
 * Expandable list adapter. Group i is labelled groups.get(i), and its children are the UserBeans
 * in friends.get(i), each shown as a portrait, name and signature row. The two lists are indexed
 * together.
 */
package com.example.wyd.school.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.ViewHolder;
import com.example.wyd.school.bean.UserBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Named groups (friend groups or departments); friends.get(i) holds the users of groups.get(i).
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {
    private List<String> groups;
    /**
     * friends.size() must be at least groups.size(). A group with an empty inner list shows no
     * children.
     */
    private List<List<UserBean>> friends;

    public ExpandableAdapter(List<String> groups, List<List<UserBean>> friends) {
        this.groups = groups;
        this.friends = friends;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Reads friends.get(i) directly, so a missing inner list fails here.
        return friends.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return friends.get(i).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are only positions, which matches hasStableIds returning false: they change whenever
        // the lists change.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            // simple_expandable_list_item_1's root is a TextView, which is why the cast to
            // TextView below works.
            view = LayoutInflater.from(App.context).inflate(android.R.layout.simple_expandable_list_item_1, null);
        }
        ((TextView) view).setText(groups.get(i));
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Child rows reuse the item_fkjl layout and ViewHolder tagging used for user rows
            // elsewhere.
            view = LayoutInflater.from(App.context).inflate(R.layout.item_fkjl, null);
            viewHolder.sdv1 = (SimpleDraweeView) view.findViewById(R.id.item_fkjl_dv);
            viewHolder.tv1 = (TextView) view.findViewById(R.id.item_fkjl_tv_name);
            viewHolder.tv2 = (TextView) view.findViewById(R.id.item_fkjl_tv_autograph);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        UserBean bean = friends.get(i).get(i1);
        viewHolder.sdv1.setImageURI(Uri.parse(bean.getPortrait()));
        viewHolder.tv1.setText(bean.getName());
        viewHolder.tv2.setText(bean.getAutograph());
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Every child can be selected, so child click listeners fire for every user.
        return true;
    }
}

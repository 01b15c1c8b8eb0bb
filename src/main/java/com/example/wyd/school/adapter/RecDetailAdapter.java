/*
 * Supplies two pager tabs for one recruitment detail. Page 0 shows the position information built
 * from id, and page 1 shows the company introduction built from eid. The page count and tab titles
 * both come from the same two-entry title array.
 */
package com.example.wyd.school.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.wyd.school.fragment.RecDetail01Fragment;
import com.example.wyd.school.fragment.RecDetail02Fragment;

public class RecDetailAdapter extends FragmentPagerAdapter {
    private String[] title = {"职位信息", "企业介绍"};
    private String id, eid;

    public RecDetailAdapter(FragmentManager fm, String id, String eid) {
        super(fm);
        this.id = id;
        this.eid = eid;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            // A new fragment is created on each call; FragmentPagerAdapter calls getItem only when
            // no fragment for that page is held yet.
            fragment = new RecDetail01Fragment(id);
        } else if (position == 1) {
            fragment = new RecDetail02Fragment(eid);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }
}

/*
 * Pager adapter for two pages, each a ListFragment. The page at position p gets type p + 1, so
 * "兼职" maps to 1 and "全职" maps to 2.
 */
package com.example.wyd.school.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.wyd.school.fragment.ListFragment;

/**
 * The two pages of ShouAndBaoActivity: part-time (type 1) and full-time (type 2) records.
 */
public class SaBAdapter extends FragmentPagerAdapter {
    private String[] titles = {"兼职", "全职"};

    public SaBAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The type is passed through the fragment's constructor, for example position 1 gives
        // ListFragment(2).
        return new ListFragment(position + 1);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

/*
 * Shows tabs of user lists, with first-level and second-level tabs and, for role 3, a sign-up tab.
 * Each tab's XjFragment is built in the constructor from its list. The number of tabs and their
 * titles are decided on each call from the role stored in App.UserSp, while the third fragment
 * exists only when the four-argument constructor was used.
 */
package com.example.wyd.school.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.wyd.school.App;
import com.example.wyd.school.bean.UserBean;
import com.example.wyd.school.fragment.XjFragment;

import java.util.List;

/**
 *  Users with role 3 get a third tab.
 */

public class XjTabAdapter extends FragmentPagerAdapter {
    /**
     * The lists are kept here, but the fragments hold their own references passed in at
     * construction.
     */
    private List<UserBean> ones;
    private List<UserBean> twos;
    private List<UserBean>threes;
    private XjFragment xjFragment1;
    private XjFragment xjFragment2;
    private XjFragment xjFragment3;
    private String[] title_zs = {"一级", "二级", "报名"};
    private String[] title_zs2 = {"一级", "二级"};

    public XjTabAdapter(FragmentManager fm, List<UserBean> ones, List<UserBean> twos) {
        super(fm);
        this.ones = ones;
        this.twos = twos;
        xjFragment1 = new XjFragment(ones);
        xjFragment2 = new XjFragment(twos);
    }
    /**
     * Use this constructor when the user may have role 3; the three-argument one leaves the third
     * fragment null.
     */
    public XjTabAdapter(FragmentManager fm, List<UserBean> ones, List<UserBean> twos, List<UserBean>threes) {
        super(fm);
        this.ones = ones;
        this.twos = twos;
        this.threes=threes;
        xjFragment1 = new XjFragment(ones);
        xjFragment2 = new XjFragment(twos);
        xjFragment3 = new XjFragment(threes);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = xjFragment1;
        } else if (position == 1) {
            fragment = xjFragment2;
        } else if (position == 2) {
            fragment = xjFragment3;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The role is read from preferences on every call, so a role change alters the tab count
        // on the pager's next refresh.
        return App.UserSp.getInt("role") == 3 ? title_zs.length : title_zs2.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return App.UserSp.getInt("role") == 3 ? title_zs[position] : title_zs2[position];
    }
}

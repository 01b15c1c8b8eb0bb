/*
 * Supplies four titled pages to a ViewPager: a sign-up page built from zy, two HTML pages from
 * content and content2, and a teacher list from beans. tabnames provides the titles, and its
 * length fixes the page count at four. All inputs are kept by reference and passed to the fragment
 * constructors.
 */
package com.example.wyd.school.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.wyd.school.bean.UserBean;
import com.example.wyd.school.fragment.HtmlFragment;
import com.example.wyd.school.fragment.OnlineFragment;
import com.example.wyd.school.fragment.XjFragment;

import java.util.List;

public class OnlineAdapter extends FragmentPagerAdapter {
    private List<String> zy;
    private List<UserBean> beans;
    private String content, content2;

    public OnlineAdapter(FragmentManager fm, List<String> zy, String content, String content2, List<UserBean> beans) {
        super(fm);
        this.content = content;
        this.content2 = content2;
        this.zy = zy;
        this.beans = beans;
    }

    private String[] tabnames = {"在线报名", "报到须知", "到校路线", "直属老师"};

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on every call. FragmentPagerAdapter asks for a page only when its
        // fragment is not already held by the FragmentManager. Any position outside 0 to 3 returns
        // null, and getCount keeps positions inside that range.
        return position == 0 ? new OnlineFragment(zy) : (position == 1 ? new HtmlFragment(content)
                : (position == 2 ? new HtmlFragment(content2)
                : (position == 3 ? new XjFragment(beans) : null)));
    }

    @Override
    public int getCount() {
        return tabnames.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position indexes tabnames directly, so it must be between 0 and 3.
        return tabnames[position];
    }
}

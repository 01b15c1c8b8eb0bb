/*
 * Supplies four recruitment tabs, in title order part-time, full-time, special sessions and
 * unified exams. Each tab's fragment is created once, when the adapter is built. getItem then
 * returns those same instances, so the pager always shows the fragments this adapter owns.
 */
package com.example.wyd.school.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.wyd.school.fragment.RecruitAll;
import com.example.wyd.school.fragment.RecruitPart;
import com.example.wyd.school.fragment.TongRecFragment;
import com.example.wyd.school.fragment.ZhuanRecFragment;

public class RecruitAdapter extends FragmentPagerAdapter {
    private String[] titles={"兼职","全职","专场","统考"};
    /**
     * The fragments are fields, so asking again for a page returns the same fragment object rather
     * than a new one.
     */
    private RecruitPart part=new RecruitPart();
    private RecruitAll all=new RecruitAll();
    private ZhuanRecFragment zhuan=new ZhuanRecFragment();
    private TongRecFragment tong=new TongRecFragment();
    public RecruitAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        if (position==0){
            fragment=part;
        }else if (position==1){
            fragment=all;
        }else if (position==2){
            fragment=zhuan;
        }else if (position==3){
            fragment=tong;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The count is the title array's length, 4, which keeps positions inside the four branches
        // of getItem.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

/*
 * Feeds a tab pager of HTML pages in one of two modes, picked by which constructor built the
 * adapter. If beans is non-null, it shows three fixed tabs, enrollment plan, fee details and
 * awards, built from jh, sf and ry. If beans is null, the tab titles and page contents come from
 * two parallel string lists. Each page is a new HtmlFragment given that tab's content string.
 */
package com.example.wyd.school.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.wyd.school.bean.XueyuanBean;
import com.example.wyd.school.fragment.HtmlFragment;

import java.util.List;

public class TabAdapter extends FragmentPagerAdapter {
    /**
     * beans is read only as a null check that chooses the mode; its contents are never used.
     */
    private List<XueyuanBean>beans=null;
    private String[] title_zs={"招生计划","收费明细","获奖情况"};
    private String jh,sf,ry;
    private List<String>list_Title,list_contant;

    public TabAdapter(FragmentManager fm,List<XueyuanBean>beans,String jh,String sf,String ry) {

        super(fm);
        this.beans=beans;
        this.jh=jh;
        this.sf=sf;
        this.ry=ry;
    }
    /**
     * This constructor leaves beans null, so the list mode is used. list_contant needs at least as
     * many entries as list_Title, because the count comes from the titles.
     */
    public TabAdapter(FragmentManager fm,List<String>list_Title,List<String>list_contant) {
        super(fm);
        this.list_Title=list_Title;
        this.list_contant=list_contant;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        if (beans==null){
            fragment=new HtmlFragment(list_contant.get(position));
        }else {
            if (position==0){
                fragment=new HtmlFragment(jh);
            }else if (position==1){
                fragment=new HtmlFragment(sf);
            }else if (position==2){
                fragment=new HtmlFragment(ry);
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // In the fixed mode the count is always 3, whatever beans holds.
        return beans==null?list_Title.size():title_zs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return beans==null?list_Title.get(position):title_zs[position];
    }
}

/*
 * Teacher's messaging screen: a TabLayout over a ViewPager with three fragment pages. The adapter
 * builds the fragments by position and takes each page's tab label from titles. setupWithViewPager
 * then creates the tabs from those labels.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.wyd.school.R;
import com.example.wyd.school.fragment.StuRZFragment;
import com.example.wyd.school.fragment.TongxunFragment;
import com.example.wyd.school.fragment.WorkQunFragment;

/**
 * 校信直通 for teachers: tabs 工作群 (WorkQunFragment), 通讯录 (TongxunFragment) and 学生认证 (StuRZFragment).
 */
public class XiaoXinActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Its length sets the page count, and its order must match the fragment order in getItem.
     */
    private String[] titles = {"工作群", "通讯录", "学生认证"};

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoxin);
        iv_back = (ImageView) findViewById(R.id.xiaoxin_back);
        tabLayout = (TabLayout) findViewById(R.id.xiaoxin_tabbar);
        viewPager = (ViewPager) findViewById(R.id.xiaoxin_viewpager);
        iv_back.setOnClickListener(this);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem (int position) {
                // Position 0 is the work group, 1 the contacts and anything else the student
                // verification page. FragmentPagerAdapter calls this only when a page has no
                // fragment yet.
                return position == 0 ? new WorkQunFragment() : (position == 1 ? new TongxunFragment() : new StuRZFragment());
            }

            @Override
            public int getCount () {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle (int position) {
                return titles[position];
            }
        });
        // Called after setAdapter so that the tabs are built from getPageTitle for all three
        // pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick (View view) {
        // Only the back arrow has this listener.
        switch (view.getId()) {
            case R.id.xiaoxin_back:
                finish();
                break;
        }
    }
}

/*
 * Hosts the friend page and the circle page in a ViewPager with a TabLayout, with labels and pages
 * held in two arrays indexed by position. The edit button starts its activity through the circle
 * page, so that page receives the result; the add button starts its activity from here with no
 * result.
 */
package com.example.wyd.school.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.wyd.school.R;
import com.example.wyd.school.activity.FriendAddActivity;
import com.example.wyd.school.activity.QEditActivity;

/**
 * 校友录 tab: the friend list and the alumni circle as two pages. 发布 opens QEditActivity for the
 * circle page, which reloads on request code 1000; 添加 opens FriendAddActivity.
 */
@SuppressLint("ValidFragment")
public class FriendFragment extends Fragment implements View.OnClickListener {
    /**
     * Both arrays must keep the same length and order: getCount uses titles.length while getItem
     * indexes fragments.
     */
    private final String[] titles = {"好友", "校友圈"};
    /**
     * getItem is only called for a position whose fragment the child manager does not already hold
     * by tag.
     */
    private final Fragment[] fragments = {new FriendMeFragment(), new FriendQFragment()};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, null);
        ViewPager vp = (ViewPager) view.findViewById(R.id.friend_viewpager);
        // The child manager is needed because the pages live inside this fragment.
        vp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) view.findViewById(R.id.friend_tabbar)).setupWithViewPager(vp);
        view.findViewById(R.id.friend_edit).setOnClickListener(this);
        view.findViewById(R.id.friend_add).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.friend_edit:
                // The circle page must be attached here; with two pages, the pager's default
                // offscreen limit of one keeps both created once it has laid out.
                fragments[1].startActivityForResult(new Intent(getContext(), QEditActivity.class), 1000);
                break;
            case R.id.friend_add:
                startActivity(new Intent(getContext(), FriendAddActivity.class));
                break;
        }
    }
}

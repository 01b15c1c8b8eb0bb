package com.example.wyd.school.adapter;

import android.content.Context;

import com.example.wyd.school.bean.NewsBean;

import java.util.List;

/**
 * Further-study articles: the same NewsBean rows as ArtListAdapter.
 */
public class EntranceListAdapter extends ArtListAdapter {

    public EntranceListAdapter(Context context, List<NewsBean> news) {
        super(context, news);
    }
}

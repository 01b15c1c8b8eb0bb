package com.example.wyd.school.adapter;

import android.content.Context;

import com.example.wyd.school.bean.NewsBean;

import java.util.List;

/**
 * System notices: the same NewsBean rows as ArtListAdapter.
 */
public class XitongAdapter extends ArtListAdapter {
    public XitongAdapter(Context context, List<NewsBean> news) {
        super(context, news);
    }
}

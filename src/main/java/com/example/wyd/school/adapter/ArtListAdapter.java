/*
 * Shows NewsBean items as item_artlist rows, each with a title, content, an optional department
 * line, a posting time and a read count. getView takes the bean at the position and, when no
 * recycled view is given, inflates a row and caches its five TextViews in the shared Utils
 * ViewHolder. It then writes the bean's fields into those views. The department line is hidden
 * when getBm returns null, and the time format depends on whether the post falls on today's date.
 */
package com.example.wyd.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.ViewHolder;
import com.example.wyd.school.bean.NewsBean;

import java.util.List;

public  class  ArtListAdapter extends BaseAdapter {
    private Context context;
    private List<NewsBean> news;

    public ArtListAdapter(Context context, List<NewsBean> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The bean is fetched before the recycle check, so position must lie within news.size().
        NewsBean bean = news.get(position);
        if (view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_artlist,null);
            viewHolder.tv1 = (TextView) view.findViewById(R.id.item_art_tv_title);
            viewHolder.tv2 = (TextView) view.findViewById(R.id.item_art_tv_contant);
            viewHolder.tv3 = (TextView) view.findViewById(R.id.item_art_bumen);
            viewHolder.tv4 = (TextView) view.findViewById(R.id.item_art_date);
            viewHolder.tv5 = (TextView) view.findViewById(R.id.item_art_click);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv1.setText(bean.getTitle());
        viewHolder.tv2.setText(bean.getContent());
        // Visibility is set in both branches because a recycled row may still carry the previous
        // bean's state. A null bm hides the line; any other value shows "#来自" followed by bm.
        if (bean.getBm()!=null){
            viewHolder.tv3.setVisibility(View.VISIBLE);
            viewHolder.tv3.setText("#来自"+bean.getBm());
        }else {
            viewHolder.tv3.setVisibility(View.GONE);
        }
        // add_time is in seconds and ×1000 gives milliseconds; 1500000000 s becomes
        // 1500000000000 ms. A post from today shows only "HH:mm", an older one shows
        // "MM-dd HH:mm".
        if (StringUtils.equals(TimeUtils.getNowTimeString("yyyy-MM-dd"),TimeUtils.millis2String(bean.getAdd_time() *1000,"yyyy-MM-dd"))){
            viewHolder.tv4.setText(TimeUtils.millis2String(bean.getAdd_time() *1000,"HH:mm"));
        }else{
            viewHolder.tv4.setText(TimeUtils.millis2String(bean.getAdd_time() *1000,"MM-dd HH:mm"));
        }

        // The click count is followed by "个校友阅读过", so 12 gives "12个校友阅读过".
        viewHolder.tv5.setText(bean.getClick()+"个校友阅读过");
        return view;
    }
}

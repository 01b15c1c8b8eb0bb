/*
 * Renders NewsBean items into item_news rows showing a title, the content, a read count, a date
 * and an image. Views are recycled through a ViewHolder kept in the view tag. Every bind
 * overwrites all five views. The date is shortened to the time alone when the item was added
 * today.
 */
package com.example.wyd.school.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.example.wyd.school.R;
import com.example.wyd.school.bean.NewsBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
    private Context context;
    private List<NewsBean> news;

    public NewsAdapter(Context context, List<NewsBean> news) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Looks up the bean before the view check, so each call reads exactly one list entry.
        NewsBean bean = news.get(i);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_news, null);
            holder.tv_title = (TextView) view.findViewById(R.id.item_news_tv_title);
            holder.tv_contant = (TextView) view.findViewById(R.id.item_news_tv_contant);
            holder.tv_count = (TextView) view.findViewById(R.id.item_news_count);
            holder.tv_date = (TextView) view.findViewById(R.id.item_news_date);
            holder.iv = (SimpleDraweeView) view.findViewById(R.id.item_news_iv);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();
        holder.tv_title.setText(bean.getTitle());
        holder.tv_contant.setText(bean.getContent());
        // Shows the click count followed by a fixed text, so 12 clicks displays "12" plus the
        // suffix.
        holder.tv_count.setText(bean.getClick() + "个校友阅读过");
        // Compares today's date with the item's date, both formatted as "yyyy-MM-dd". An item from
        // today at 09:30 shows "09:30". An item from any other day, including the same day of
        // another year, shows for example "03-14 09:30" with no year.
        if (StringUtils.equals(TimeUtils.getNowTimeString("yyyy-MM-dd"), TimeUtils.millis2String(bean.getAdd_time() * 1000L, "yyyy-MM-dd"))) {
            holder.tv_date.setText(TimeUtils.millis2String(bean.getAdd_time() * 1000L, "HH:mm"));
        } else {
            holder.tv_date.setText(TimeUtils.millis2String(bean.getAdd_time() * 1000L, "MM-dd HH:mm"));
        }
        // Uri.parse needs a non-null string, so getImage() must not be null.
        holder.iv.setImageURI(Uri.parse(bean.getImage()));
        return view;
    }

    class ViewHolder {
        TextView tv_title, tv_contant, tv_count, tv_date;
        SimpleDraweeView iv;
    }
}

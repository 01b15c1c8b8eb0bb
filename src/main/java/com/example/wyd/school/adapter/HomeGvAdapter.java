/*
 * Feeds a fixed grid of twelve home-screen entries, each pairing an icon from imgs with the label
 * from strs at the same index. getCount returns imgs.length, so strs must hold at least that many
 * labels. The pairing depends on both arrays keeping the same order.
 */
package com.example.wyd.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wyd.school.R;

public  class  HomeGvAdapter extends BaseAdapter {

    /**
     * Icon resources in grid order; index n pairs with strs[n], so index 0 is home_01 with "学校概况".
     */
    private int[] imgs = new int[]{R.mipmap.home_01, R.mipmap.home_02, R.mipmap.home_03, R.mipmap.school_07
            , R.mipmap.home_05, R.mipmap.home_04, R.mipmap.home_09, R.mipmap.home_11, R.mipmap.school_11
            , R.mipmap.home_06, R.mipmap.home_07, R.mipmap.home_08};
    private String[] strs = new String[]{"学校概况","新闻动态","通知公告","校园风光","奖助政策","专业介绍"
            ,"招生简章","工作安排","名师风采","校园服务","学生考勤","校信直通"};
    private Context context;

    public HomeGvAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return imgs.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_homegv,null);
            viewHolder.iv = (ImageView) view.findViewById(R.id.item_gv_iv);
            viewHolder.tv = (TextView) view.findViewById(R.id.item_gv_tv);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.iv.setImageResource(imgs[position]);
        viewHolder.tv.setText(strs[position]);

        return view;
    }

    /**
     * Holds the icon and label of one cell and is kept in the view tag.
     */
    class ViewHolder{
        ImageView iv;
        TextView tv;
    }
}

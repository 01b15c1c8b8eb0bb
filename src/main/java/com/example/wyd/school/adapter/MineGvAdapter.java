/*
 * Feeds one of three fixed grids, chosen by the c value given to the constructor. A c of 1, 2 or 3
 * selects the matching img and strs arrays, which pair an icon and a label by index. getCount
 * returns the length of the chosen array. Any other c yields zero items, so the grid asks getView
 * for no rows.
 */
package com.example.wyd.school.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.ViewHolder;

public  class  MineGvAdapter extends BaseAdapter {
    /**
     * Grid selector, expected to be 1, 2 or 3, and fixed for the adapter's lifetime.
     */
    private int c;
    private Context context;

    /**
     * Within each set, the icon and label at the same index form one cell; for example, c 3 at
     * index 5 is center_38 with "退出登录".
     */
    private int[] img1 = new int[]{R.mipmap.center_11, R.mipmap.center_13, R.mipmap.center_15, R.mipmap.center_03};
    private int[] img2 = new int[]{R.mipmap.center_20, R.mipmap.center_21, R.mipmap.center_22, R.mipmap.center_24,};
    private int[] img3 = new int[]{R.mipmap.center_14, R.mipmap.center_17, R.mipmap.center_34, R.mipmap.center_36
    ,R.mipmap.center_37,R.mipmap.center_38};
    private Drawable drawable;
    private String str;
    private String[] strs1 = new String[]{ "校友圈","身份认证", "邀请家人", "访客记录"};
    private String[] strs2 = new String[]{ "兼职简历","全职简历", "应聘记录", "我的收藏"};
    private String[] strs3 = new String[]{ "账户安全","系统通知", "意见反馈", "版本更新","清除缓存","退出登录"};
    public MineGvAdapter(Context context, int c) {
        this.context = context;
        this.c = c;
    }

    @Override
    public int getCount() {
        // c 1 gives 4 cells, c 2 gives 4, c 3 gives 6, and c 0 gives none.
        return c == 1 ? img1.length : c == 2 ? img2.length : c == 3 ? img3.length : 0;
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
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(App.context).inflate(R.layout.item_mine_tv, null);
            viewHolder.iv1 = (ImageView) view.findViewById(R.id.item_mine_iv);
            viewHolder.tv1 = (TextView) view.findViewById(R.id.item_mine_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // This branch picks the same array that getCount measured, so i stays within that array's
        // bounds.
        if (c == 1) {
            viewHolder.iv1.setImageResource(img1[i]);
            viewHolder.tv1.setText(strs1[i]);
        } else if (c == 2) {
            viewHolder.iv1.setImageResource(img2[i]);
            viewHolder.tv1.setText(strs2[i]);
        } else if (c == 3) {
            viewHolder.iv1.setImageResource(img3[i]);
            viewHolder.tv1.setText(strs3[i]);
        }

        return view;
    }


}

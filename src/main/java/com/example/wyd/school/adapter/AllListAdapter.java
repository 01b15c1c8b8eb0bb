/*
 * Binds a list of AllBean records to rows built from the item_recpart layout, one row per list
 * element. getCount reports the list size, and getView fills the row at a given position, reusing
 * a recycled row when the list view passes one in. Each row shows the logo image, the name, the
 * monthly pay with "元/月" appended, the gname followed by "/", and the tips joined by commas. The
 * list is held by reference, so its contents at the moment getView runs decide what each row
 * shows.
 */
package com.example.wyd.school.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wyd.school.R;
import com.example.wyd.school.bean.AllBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public  class  AllListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Rows are read from this list by position, and its size is the row count.
     */
    private List<AllBean> alls;

    public AllListAdapter(Context context, List<AllBean> alls) {
        this.context = context;
        this.alls = alls;
    }

    @Override
    public int getCount() {
        return alls.size();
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
    public View getView(int i, View view, ViewGroup parent) {
       // A new row is inflated only when no recycled view is offered. Its child views are looked
       // up once and kept in a ViewHolder set as the row's tag, so a reused row gets them back
       // through getTag instead of searching again.
       ViewHolder viewHolder = null;
        if (view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_recpart,null);
            viewHolder.iv = (SimpleDraweeView) view.findViewById(R.id.item_recpart_dv);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.item_recpart_tv_name);
            viewHolder.tv_loc = (TextView) view.findViewById(R.id.item_recpart_tv_loc);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.item_recpart_tv_time);
            viewHolder.tv_money = (TextView) view.findViewById(R.id.item_recpart_tv_money);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        AllBean allBean = alls.get(i);
        // The drawee loads whatever URI getLogo yields after Uri.parse.
        viewHolder.iv.setImageURI(Uri.parse(allBean.getLogo()));
        viewHolder.tv_name.setText(allBean.getName());
        viewHolder.tv_money.setText(allBean.getMoney()+"元/月");
        viewHolder.tv_loc.setText(allBean.getGname()+"/");
        // The first tip, if any, is read before the loop. The loop skips index 0 so it is not
        // added twice; tips a, b, c give "a,b,c" and no tips give "".
        String s = allBean.getTips().isEmpty() ? "" : ""+allBean.getTips().get(0);
        for (int j = 0; j <allBean.getTips().size() ; j++) {
            if (j!=0){
                s = s+ ","+allBean.getTips().get(j);
            }
        }
        viewHolder.tv_time.setText(s);
        return view;
    }
    /**
     * Holds one row's child views and is stored as that row's view tag.
     */
    class ViewHolder{
        SimpleDraweeView iv;
        TextView tv_name, tv_loc, tv_time, tv_money;
    }
}

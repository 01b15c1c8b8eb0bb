/*
 * Fills a grid of teachers, each cell showing an image loaded from a URI, a name and a content
 * line. The adapter uses its own inner ViewHolder for these three views. The holder is attached to
 * each inflated cell so that recycled cells can be bound again without looking the views up once
 * more.
 */
package com.example.wyd.school.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.bean.TeaBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TeaGvAdapter extends BaseAdapter {
    private List<TeaBean>beans;

    public TeaGvAdapter(List<TeaBean> beans) {
        this.beans = beans;
    }

    @Override
    public int getCount() {
        // The count follows the list size at the time of each call, so the grid reflects list
        // changes on its next redraw.
        return beans.size();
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
        ViewHolder holder = null;
        if (view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(App.context).inflate(R.layout.item_teagv, null);
            holder.iv = (SimpleDraweeView) view.findViewById(R.id.item_gv_iv);
            holder.tv = (TextView) view.findViewById(R.id.item_gv_tv);
            holder.tv2=view.findViewById(R.id.item_gv_tv2);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // The image string is parsed into a URI, and the drawee view loads it.
        holder.iv.setImageURI(Uri.parse(beans.get(i).getImage()));
        holder.tv.setText(beans.get(i).getName());
        holder.tv2.setText(beans.get(i).getContent());
        return view;
    }
    /**
     * This inner holder takes the place of the shared Utils.ViewHolder here, because it holds a
     * drawee view and two text views.
     */
    class ViewHolder{
        SimpleDraweeView iv;
        TextView tv,tv2;
    }
}

/*
 * Lists special recruitment entries, each row showing a logo, name, tag line and description. The
 * tag line is built by joining the bean's tips with commas. The adapter uses its own inner
 * ViewHolder, and rows are inflated with the context given to the constructor.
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

public class ZhuanAdapter extends BaseAdapter {
    private List<AllBean> beans;

    /**
     * Rows are inflated with the context passed in, not App.context.
     */
    private Context context;

    public ZhuanAdapter(Context context, List<AllBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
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
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_reczhuan, null);
            viewHolder.iv = (SimpleDraweeView) view.findViewById(R.id.item_reczhuan_dv);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.item_reczhuan_tv_name);
            viewHolder.tv_tips = (TextView) view.findViewById(R.id.item_reczhuan_tv_tips);
            viewHolder.tv_desc= (TextView) view.findViewById(R.id.item_reczhuan_tv_desc);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        AllBean bean = beans.get(i);
        viewHolder.iv.setImageURI(Uri.parse(bean.getLogo()));
        viewHolder.tv_name.setText(bean.getName());
        // The loop joins the tips into one comma-separated string, adding a comma before every tip
        // except the first. For example, ["a","b","c"] becomes "a,b,c", one tip gives just that
        // tip, and an empty list gives an empty string.
        String temp="";
        for (int j=0;j<bean.getTips().size();j++){
            temp=temp+(j==0?"":",")+bean.getTips().get(j);
        }
        viewHolder.tv_tips.setText(temp);
        viewHolder.tv_desc.setText(bean.getDesc());
        return view;
    }

    /**
     * The holder is attached as each row's tag, so a recycled row only rebinds these four views.
     */
    class ViewHolder {
        SimpleDraweeView iv;
        TextView tv_name, tv_tips,tv_desc;
    }
}

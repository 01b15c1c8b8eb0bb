/*
 * Lists the entries of one QiyeBean's getQz list as item_recpart rows, with the image view hidden.
 * getCount and getView both read bean.getQz() on every call, so the list's current contents decide
 * the rows. For each entry, getJz equal to 1 gives a part-time row showing "兼职", the lang value
 * and pay per day. Any other value shows "全职", the comma-joined tips and pay per month.
 */
package com.example.wyd.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.LogUtils;
import com.example.wyd.school.R;
import com.example.wyd.school.bean.QiyeBean;
import com.facebook.drawee.view.SimpleDraweeView;

public  class  DetailOtherAdapter extends BaseAdapter {

    private QiyeBean bean;
    private Context context;

    public DetailOtherAdapter(Context context, QiyeBean bean) {
        this.bean = bean;
        this.context = context;
        // Logs the qz size at creation, which requires a non-null bean because getQz is called on
        // it here.
        LogUtils.i(bean.getQz().size());
    }

    @Override
    public int getCount() {
        return bean.getQz().size();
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
    public View getView(final int i, View view, ViewGroup parent) {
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
        // The image is hidden on every bind, whether the row is new or recycled.
        viewHolder.iv.setVisibility(View.GONE);
        viewHolder.tv_name.setText(bean.getQz().get(i).getName());
        // For example, jz 1 with money 100 shows "100/天", and jz 0 with money 3000 shows "3000/月".
        if (bean.getQz().get(i).getJz() == 1){
            viewHolder.tv_loc.setText("兼职");
            viewHolder.tv_time.setText(bean.getQz().get(i).getLang());
            viewHolder.tv_money.setText(bean.getQz().get(i).getMoney()+"/天");
        }else {
            viewHolder.tv_loc.setText("全职");
            String s = "";
            // Tips are joined by commas, so tips a, b give "a,b" and no tips give "".
            for (int j = 0; j < bean.getQz().get(i).getTips().size() ; j++) {
                s = s + (j==0?"":",")+bean.getQz().get(i).getTips().get(j);
            }
            viewHolder.tv_time.setText(s);
            viewHolder.tv_money.setText(bean.getQz().get(i).getMoney()+"/月");
        }

        return view;
    }

    class ViewHolder{
        SimpleDraweeView iv;
        TextView tv_name, tv_loc, tv_time, tv_money;
    }
}

/*
 * Shows the replies to one QBean post, one item_hf row per HfInfoBean. Each row shows the
 * replier's name with a colon and the reply text. Replies of type 2 also show a reply marker and
 * the addressee's name. Views are recycled through a ViewHolder stored in the view tag, and every
 * bind sets the visibility of the optional views, so a reused row carries none of them over.
 */
package com.example.wyd.school.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.bean.QBean;

import java.util.List;

public class QhfAdapter extends BaseAdapter {
    private List<QBean.HfInfoBean> infos;

    public QhfAdapter(List<QBean.HfInfoBean> infos) {
        // The list is kept by reference. It must not be null, and an empty list produces no rows.
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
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
            // Inflates with the global App.context because this adapter holds no Context of its
            // own.
            view = LayoutInflater.from(App.context).inflate(R.layout.item_hf, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_uname = (TextView) view.findViewById(R.id.item_hf_tv_uname);
            viewHolder.tv_huifu = (TextView) view.findViewById(R.id.item_hf_tv);
            viewHolder.tv_cname = (TextView) view.findViewById(R.id.item_hf_tv_cname);
            viewHolder.tv_content = (TextView) view.findViewById(R.id.item_hf_tv_content);
            view.setTag(viewHolder);
        } else viewHolder = (ViewHolder) view.getTag();
        // Each call reads exactly one reply, the one at the given position.
        QBean.HfInfoBean info = infos.get(i);
        // Appends a colon to the replier's name, so "A" displays as "A:".
        viewHolder.tv_uname.setText(info.getUname() + ":");
        // The reply text is set for every type, so it is always shown.
        viewHolder.tv_content.setText(info.getContent());
        // Type 2 makes tv_huifu and tv_cname visible and sets tv_cname to getCname() plus ":".
        // Other types hide both, also on a reused row.
        if (info.getType() == 2) {
            viewHolder.tv_huifu.setVisibility(View.VISIBLE);
            viewHolder.tv_cname.setVisibility(View.VISIBLE);
            viewHolder.tv_cname.setText(info.getCname() + ":");
        } else {
            viewHolder.tv_huifu.setVisibility(View.GONE);
            viewHolder.tv_cname.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        TextView tv_uname, tv_cname, tv_content, tv_huifu;
    }
}

/*
 * Renders lost-and-found posts from a list of LFBean as item_lf rows and wires three actions on
 * each row. getView fills in the portrait, name, info, time label, optional image, content and
 * type badge, then sets the click listeners. The portrait opens UserDetailActivity for the poster,
 * ll_xx starts a RongIM private chat, and ll_phone places a call when CALL_PHONE is granted. Each
 * listener captures the bean for its position, and setOnClickListener replaces the earlier
 * listener, so a recycled row acts on the bean it now shows.
 */
package com.example.wyd.school.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.ViewHolder;
import com.example.wyd.school.activity.UserDetailActivity;
import com.example.wyd.school.bean.LFBean;
import com.facebook.drawee.view.SimpleDraweeView;

import io.rong.imkit.RongIM;

import java.util.List;

public  class  LfListAdapter extends BaseAdapter {
    private Context context;
    private List<LFBean> news;

    public LfListAdapter(Context context, List<LFBean> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public int getCount() {
        return news.size();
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The bean is final so the anonymous listeners below can capture it.
        final LFBean bean = news.get(position);
        if (view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_lf,null);
            viewHolder.sdv1 = (SimpleDraweeView) view.findViewById(R.id.item_q_dv);
            viewHolder.tv1 = (TextView) view.findViewById(R.id.item_q_tv_name);
            viewHolder.tv2 = (TextView) view.findViewById(R.id.item_q_tv_school);
            viewHolder.tv3 = (TextView) view.findViewById(R.id.item_q_time);
            viewHolder.tv4 = (TextView) view.findViewById(R.id.item_q_tv_content);
            viewHolder.sdv2 = (SimpleDraweeView) view.findViewById(R.id.item_q_dv2);
            viewHolder.ll1 = (LinearLayout) view.findViewById(R.id.ll_xx);
            viewHolder.ll2 = (LinearLayout) view.findViewById(R.id.ll_phone);
            viewHolder.tv5 = (TextView) view.findViewById(R.id.item_lf_type);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.sdv1.setImageURI(Uri.parse(bean.getPortrait()));
        viewHolder.tv1.setText(bean.getName());
        viewHolder.tv2.setText(bean.getInfo());
        // add_time is in seconds and ×1000 gives milliseconds. A post from today shows "今天"
        // plus HH:mm, an older one shows MM-dd HH:mm.
        if (StringUtils.equals(TimeUtils.getNowTimeString("yyyy-MM-dd"),TimeUtils.millis2String(bean.getAdd_time() *1000,"yyyy-MM-dd"))){
            viewHolder.tv3.setText("今天"+ TimeUtils.millis2String(bean.getAdd_time() *1000,"HH:mm"));
        }else{
            viewHolder.tv3.setText(TimeUtils.millis2String(bean.getAdd_time() *1000,"MM-dd HH:mm"));
        }

        // The image shows only when getImages holds non-blank text. Otherwise the view is hidden,
        // so a recycled row does not keep an old picture.
        if (!StringUtils.isSpace(bean.getImages())){
            viewHolder.sdv2.setVisibility(View.VISIBLE);
            viewHolder.sdv2.setImageURI(Uri.parse(bean.getImages()));
        }else {
            viewHolder.sdv2.setVisibility(View.GONE);
        }
        viewHolder.tv4.setText(bean.getContent());
        viewHolder.sdv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserDetailActivity.class);
                // UserDetailActivity receives the poster's uid as "fid" and a type of 0.
                intent.putExtra("fid",bean.getUid());
                intent.putExtra("type",0);
                context.startActivity(intent);
            }
        });
        viewHolder.ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat opens with the poster's uid as the target and their name as the title.
                RongIM.getInstance().startPrivateChat(context,bean.getUid(),bean.getName());
            }
        });
        viewHolder.ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once, using a tel: URI built from getPhone.
                Intent intent = new Intent(
                        Intent.ACTION_CALL,
                        Uri.parse("tel:" + bean.getPhone()));
                // The permission is checked at tap time. Without it, a toast asks the user to
                // grant it and no call starts.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShortToast("您没有打电话的权限,请打开权限");
                }else {
                    context.startActivity(intent);
                }
            }
        });
        // Type 1 shows "失物" on lf_tv2_bg, type 2 shows "寻物" on lf_tv_bg, and any other value hides
        // the badge.
        if (bean.getType() == 1){
            viewHolder.tv5.setText("失物");
            viewHolder.tv5.setBackground(App.context.getResources().getDrawable(R.drawable.lf_tv2_bg));
        }else if (bean.getType() == 2){
            viewHolder.tv5.setText("寻物");
            viewHolder.tv5.setBackground(App.context.getResources().getDrawable(R.drawable.lf_tv_bg));
        }else {
            viewHolder.tv5.setVisibility(View.GONE);
        }
        return view;
    }
}

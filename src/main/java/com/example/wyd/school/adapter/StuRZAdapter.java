/*
 * Lists users for review, showing avatar, name and phone. When a callback is supplied, each row
 * has yes and no buttons, and a click is handed to the callback with the clicked view and the row
 * position. The adapter itself is the click listener for all buttons. Each button's tags tell it
 * which row it belongs to and which action it stands for.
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
import com.example.wyd.school.Utils.ViewHolder;
import com.example.wyd.school.bean.UserBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class StuRZAdapter extends BaseAdapter implements View.OnClickListener{
    private Callback callback;
    private List<UserBean> list;
    /**
     * A null callback hides both buttons in every row, so onClick is then never reached.
     */
    public StuRZAdapter(List<UserBean> list, Callback callback) {
        this.list=list;
        this.callback=callback;
    }

    @Override
    public int getCount() {
        return list.size();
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
            view = LayoutInflater.from(App.context).inflate(R.layout.item_rz, null);
            viewHolder.sdv1 = view.findViewById(R.id.item_friend_dv);
            viewHolder.tv1 = view.findViewById(R.id.item_friend_tv_name);
            viewHolder.tv2 = view.findViewById(R.id.item_friend_tv_autograph);
            viewHolder.tv3= view.findViewById(R.id.rz_tv_yes);
            viewHolder.tv4= view.findViewById(R.id.rz_tv_no);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Each getter is called on the list at position i; the portrait string is parsed as a URI
        // for the drawee view to load.
        viewHolder.sdv1.setImageURI(Uri.parse(list.get(i).getPortrait()));
        viewHolder.tv1.setText(list.get(i).getName());
        viewHolder.tv2.setText(list.get(i).getPhone());
        if (callback==null){
            viewHolder.tv3.setVisibility(View.GONE);
            viewHolder.tv4.setVisibility(View.GONE);
        }else {
            // Both buttons store the position under the same key, R.id.rz_tv_yes, which is the key
            // onClick reads, so either button resolves its row the same way.
            viewHolder.tv3.setTag(R.id.rz_tv_yes, i);
            viewHolder.tv4.setTag(R.id.rz_tv_yes, i);
            // The plain tag is separate from the keyed one: true marks the yes button and false
            // the no button, letting the callback tell them apart through v.getTag().
            viewHolder.tv3.setTag(true);
            viewHolder.tv4.setTag(false);
            viewHolder.tv3.setOnClickListener(this);
            viewHolder.tv4.setOnClickListener(this);
        }
        return view;
    }
    @Override
    public void onClick(View view) {
        // The position is read from the keyed tag, which is rewritten on every bind, so a recycled
        // row reports its current position.
        callback.click(view, (int) view.getTag(R.id.rz_tv_yes));
    }

    /**
     * Implemented by the hosting screen, which decides what yes or no does for the user at the
     * given position.
     */
    public interface Callback{
        void click(View v,int position);
    }

}

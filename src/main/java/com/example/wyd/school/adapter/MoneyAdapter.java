/*
 * Binds a list of MoneyBean records to item_money rows, one row per list entry. getView inflates
 * the layout only when no recycled view is given, keeps the three TextViews in the shared Utils
 * ViewHolder stored in the view tag, and then fills them from the bean at the position: the
 * message, a formatted time, and an amount whose prefix and colour depend on the record type. The
 * list is kept by reference, not copied.
 */
package com.example.wyd.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.ViewHolder;
import com.example.wyd.school.bean.MoneyBean;

import java.util.List;

public class MoneyAdapter extends BaseAdapter {
    private List<MoneyBean> beans;
    private Context context;

    public MoneyAdapter(Context context, List<MoneyBean> beans) {
        this.beans = beans;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Logs the size on every call, and the framework calls getCount often.
        LogUtils.i(beans.size() + "---");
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
            view = LayoutInflater.from(context).inflate(R.layout.item_money, null);
            viewHolder.tv1 = (TextView) view.findViewById(R.id.item_moeny_tv_name);
            viewHolder.tv2 = (TextView) view.findViewById(R.id.item_moeny_tv_time);
            viewHolder.tv3 = (TextView) view.findViewById(R.id.item_moeny_tv);
            view.setTag(viewHolder);
        } else viewHolder = (ViewHolder) view.getTag();
        viewHolder.tv1.setText(beans.get(i).getMsg());
        // getAdd_time() is in seconds. The long literal 1000L keeps the product in long
        // arithmetic, so 1500000000 becomes 1500000000000 ms instead of overflowing int.
        viewHolder.tv2.setText(TimeUtils.millis2String(beans.get(i).getAdd_time() * 1000L));
        // Type 1 gets a plus prefix in the home colour and type 2 a minus prefix in the ju colour.
        // Type 3 gets no sign, sets no colour, and replaces the tv1 message with a fixed label.
        if (beans.get(i).getType() == 1) {
            viewHolder.tv3.setText("+￥" + beans.get(i).getMoney());
            // The colour comes from the global App.context, not from the adapter's own context.
            viewHolder.tv3.setTextColor(App.context.getResources().getColor(R.color.home));
        } else if (beans.get(i).getType() == 2) {
            viewHolder.tv3.setText("-￥" + beans.get(i).getMoney());
            viewHolder.tv3.setTextColor(App.context.getResources().getColor(R.color.ju));
        } else if (beans.get(i).getType() == 3) {
            viewHolder.tv3.setText("￥" + beans.get(i).getMoney());
            viewHolder.tv1.setText("提现中");
        }
        return view;
    }
}

/*
 * Shows leave requests as list rows: applicant, start and end dates, reason and a review status
 * label. When the adapter's type is 2, each row also gets approve and reject buttons. Either
 * button posts the row's request id to the leave endpoint and, when the reply's status is 1, asks
 * QjRecordActivity to reload its data. The buttons find their row through a position tag that is
 * refreshed on every bind. Recycled rows rely on that tag and on a fresh visibility reset to show
 * the right data.
 */
package com.example.wyd.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.ViewHolder;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.activity.QjRecordActivity;
import com.example.wyd.school.bean.QjBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are built from the shared beans list, so changes to that list appear only after the hosting
 * list view redraws.
 */
public class QjjlAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public so callers can read or replace the list; getCount and getView read it on every call,
     * and positions passed to getView must stay below its size.
     */
    public List<QjBean> beans;
    private  int type;

    /**
     * The type chosen here is fixed for the adapter's life; 2 turns on the approve and reject
     * buttons in every row.
     */
    public QjjlAdapter(List<QjBean> beans,int type) {
        this.beans = beans;
        this.type=type;

    }

    @Override
    public int getCount() {
        // An empty list gives zero rows, so getView is never called.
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(App.context).inflate(R.layout.item_qjjl, null);
            viewHolder.tv1 = (TextView) view.findViewById(R.id.item_qjjl_tv_name);
            viewHolder.tv2 = (TextView) view.findViewById(R.id.item_qjjl_tv_star);
            viewHolder.tv3 = (TextView) view.findViewById(R.id.item_qjjl_tv_end);
            viewHolder.tv4 = (TextView) view.findViewById(R.id.item_qjjl_tv_res);
            viewHolder.tv5 = (TextView) view.findViewById(R.id.item_qjjl_tv_status);
            // Listeners and visibility are set when a row view is first inflated; the listeners
            // read the row's position from the button's tag, which binding below sets each time.
            if (type==2){
                // The button bar is made visible only in this branch, so with any other type it
                // keeps the visibility set in the row layout.
                viewHolder.ll1=view.findViewById(R.id.item_qjjl_ll);
                viewHolder.ll1.setVisibility(View.VISIBLE);
                viewHolder.tv6=view.findViewById(R.id.item_qjjl_yes);
                viewHolder.tv7=view.findViewById(R.id.item_qjjl_no);
                viewHolder.tv6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request body is built as {"uid": current user id, "id": request id,
                        // "type": 1}, and type 1 marks an approval.
                        JSONObject object=new JSONObject();
                        try {
                            object.put("uid", App.UserSp.getString("id"));
                            // view here is the clicked button, whose tag holds the int row
                            // position stored during binding, so the id comes from the bean now
                            // shown in that row rather than from the row first inflated.
                            object.put("id",beans.get((int) view.getTag()).getId());
                            object.put("type",1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        XutilsHelper.XutilsPost(Constant.DOLEAVE, object.toString(), new XutilsHelper.ComBack() {
                            @Override
                            public void onSuccess(String result) throws JSONException {
                                JSONObject jsonObject=new JSONObject(result);
                                // Only a reply whose status is exactly 1 triggers the reload. Any
                                // other status, and any error, leaves the list as it is.
                                if (jsonObject.getInt("status")==1){
                                    QjRecordActivity.getData2();
                                }
                            }
                            @Override
                            public void onError(String ex) throws JSONException {

                            }
                        });
                    }
                });
                viewHolder.tv7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same request as the approve button except that type is 2, which marks a
                        // rejection.
                        JSONObject object=new JSONObject();
                        try {
                            object.put("uid", App.UserSp.getString("id"));
                            object.put("id",beans.get((int) view.getTag()).getId());
                            object.put("type",2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        XutilsHelper.XutilsPost(Constant.DOLEAVE, object.toString(), new XutilsHelper.ComBack() {
                            @Override
                            public void onSuccess(String result) throws JSONException {
                                JSONObject jsonObject=new JSONObject(result);
                                if (jsonObject.getInt("status")==1){
                                    QjRecordActivity.getData2();
                                }
                            }
                            @Override
                            public void onError(String ex) throws JSONException {

                            }
                        });
                    }
                });
            }
            // The holder is stored as the row's tag so that a recycled row skips the findViewById
            // calls.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        QjBean bean = beans.get(i);
        viewHolder.tv1.setText("请假人:"+bean.getName());
        // Times are stored in seconds and multiplied by 1000L, so the arithmetic is done in long.
        // For example, 1600000000 seconds becomes 1600000000000 ms before it is formatted as a
        // date.
        viewHolder.tv2.setText("开始时间:"+TimeUtils.millis2String(bean.getStar_time()*1000L,"yyyy-MM-dd"));
        viewHolder.tv3.setText("结束时间:"+TimeUtils.millis2String(bean.getEnd_time()*1000L,"yyyy-MM-dd"));
        viewHolder.tv4.setText("请假理由:"+bean.getReason());
        if (type==2){
            // The tag is rewritten on every bind, so a row recycled from position 3 to position 7
            // sends the id of bean 7.
            viewHolder.tv6.setTag(i);
            viewHolder.tv7.setTag(i);
        }
        // Status 0 hides the label. Statuses 1 and 2 show it with their text and colour.
        viewHolder.tv5.setVisibility(View.VISIBLE);
        if (bean.getStatus() == 0){
            viewHolder.tv5.setVisibility(View.GONE);
        }else if (bean.getStatus() == 1){
            viewHolder.tv5.setText("审核通过");
            viewHolder.tv5.setTextColor(App.context.getResources().getColor(R.color.home));
        }else if (bean.getStatus() == 2){
            viewHolder.tv5.setText("未通过");
            viewHolder.tv5.setTextColor(App.context.getResources().getColor(R.color.colorAccent));
        }
        return view;
    }

}

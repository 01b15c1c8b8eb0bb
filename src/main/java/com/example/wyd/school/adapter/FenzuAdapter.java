/*
 * Lists the friend groups in FriendMeFragment's static groups list and lets each row delete its
 * group on the server. groups and gids are parallel lists: the row shows the name at index i, and
 * tapping tv1 sends the id at the same index. A delete posts uid and gid as JSON to
 * Constant.DELUSERGROP through XutilsHelper. On status 1, both lists drop index i, the adapter
 * redraws and FriendMeFragment.getData reloads, so the two lists must keep the same length and
 * order.
 */
package com.example.wyd.school.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.ViewHolder;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.fragment.FriendMeFragment;

import org.json.JSONException;
import org.json.JSONObject;

public  class  FenzuAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return FriendMeFragment.groups.size();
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
            view = LayoutInflater.from(App.context).inflate(R.layout.item_fenzu,null);
            viewHolder.tv1 = (TextView) view.findViewById(R.id.item_fenzu_tv1);
            viewHolder.tv2 = (TextView) view.findViewById(R.id.item_fenzu_tv_name);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv2.setText(FriendMeFragment.groups.get(i));
        // A fresh listener is set on every bind, replacing the one from a recycled row's earlier
        // binding, so the captured i matches the current position.
        viewHolder.tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The uid comes from App.UserSp under the key "id".
                    jsonObject.put("uid",App.UserSp.getString("id"));
                    jsonObject.put("gid",FriendMeFragment.gids.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                XutilsHelper.XutilsPost(Constant.DELUSERGROP, jsonObject.toString(), new XutilsHelper.ComBack() {
                    @Override
                    public void onSuccess(String result) throws JSONException {
                        LogUtils.i(result);
                        JSONObject jsonObject1 = new JSONObject(result);
                        // status 1 means the server accepted the delete. Only then is the local
                        // entry at i removed and the friend list reloaded; the server's msg is
                        // shown either way.
                        if (jsonObject1.getInt("status") == 1){
                            ToastUtils.showShortToast( jsonObject1.getString("msg"));
                            // Both parallel lists drop the same index so names and ids stay
                            // paired. Removing from only one list would shift every later pairing.
                            FriendMeFragment.groups.remove(i);
                            FriendMeFragment.gids.remove(i);
                            notifyDataSetChanged();
                            FriendMeFragment.getData();
                        }else {
                            ToastUtils.showShortToast(jsonObject1.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(String ex) throws JSONException {

                    }
                });
            }
        });
        return view;
    }

}

/*
 * Builds a grouped contact list: it posts the stored "sid" to GETCOMMUNICATION and turns the reply
 * into two lists kept in step, groups with each group's name and friends with that group's
 * members. Index g of groups and index g of friends describe the same group, which is how
 * ExpandableAdapter and the child-click handler look members up. A status other than 1 shows the
 * server's msg as a toast. Tapping a member opens UserDetailActivity for that member's id.
 */
package com.example.wyd.school.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.activity.UserDetailActivity;
import com.example.wyd.school.adapter.ExpandableAdapter;
import com.example.wyd.school.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
//通讯录
public class TongxunFragment extends Fragment implements ExpandableListView.OnChildClickListener {
    private View  view;
    private ExpandableListView  lv;
    /**
     * groups and friends always grow together, one entry each per group in the reply, so they stay
     * the same length.
     */
    public List<String> groups;
    public List<List<UserBean>> friends;
    private ExpandableAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each call inflates a new view and, through initView, new empty lists, so getData starts
        // from empty lists.
        view = inflater.inflate(R.layout.activity_tong_xunlu,null);
        initView();
        getData();
        return view;
    }

    private void getData() {
        JSONObject object = new JSONObject();
        try {
            object.put("sid",App.UserSp.getString("sid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.GETCOMMUNICATION, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject object = new JSONObject(result);
                LogUtils.i(result);
                if (object.getInt("status")==1){
                    JSONArray data = object.getJSONArray("data");
                    // Example: [{"name":"A","child":[u1,u2]},{"name":"B","child":[]}] gives groups
                    // [A, B] and friends [[u1, u2], []]; the lists are appended to without
                    // clearing, relying on initView having just created them.
                    for (int i=0;i<data.length();i++){
                        String group = data.getJSONObject(i).getString("name");
                        groups.add(group);
                        JSONArray child = data.getJSONObject(i).getJSONArray("child");
                        List<UserBean> lists=new ArrayList<>();
                        for (int j=0;j<child.length();j++){
                             UserBean bean = App.gson.fromJson(child.get(j).toString(), UserBean.class);
                            lists.add(bean);
                        }
                        friends.add(lists);
                    }
                    // The adapter is created only after both lists are complete, so it never sees
                    // a group without its member list.
                    adapter = new ExpandableAdapter(groups,friends);
                    lv.setAdapter(adapter);
                }else {
                    ToastUtils.showShortToast(object.getString("msg"));
                }

            }

            // Errors are ignored, leaving the list empty and showing no message.
            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }

    private void initView() {
        lv = (ExpandableListView) view.findViewById(R.id.tongxunlu_lv);
        groups = new ArrayList<>();
        friends = new ArrayList<>();
        lv.setOnChildClickListener(this);
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
        Intent intent  = new Intent(getContext(),UserDetailActivity.class);
        // i is the group index and i1 the member index inside it, matching
        // friends.get(group).get(member).
        intent.putExtra("fid",friends.get(i).get(i1).getId());
        intent.putExtra("type",1);
        startActivity(intent);
        // Returning false reports the click as not handled to the ExpandableListView.
        return false;
    }
}

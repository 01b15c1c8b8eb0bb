/*
 * Loads a grouped contact directory for the stored sid and shows it in an ExpandableListView.
 * getData posts the sid to Constant.GETCOMMUNICATION, and each element of the reply's data array
 * gives a group name and a child array of UserBean entries. groups and friends are filled in
 * parallel, so the name at index i of groups heads the list at index i of friends. The adapter is
 * built once both lists are complete.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.adapter.ExpandableAdapter;
import com.example.wyd.school.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TongXunluActivity extends BaseActivity {

    private ExpandableListView lv;
    /**
     * Group titles, index-aligned with friends; the adapter receives both lists.
     */
    public List<String> groups;
    public List<List<UserBean>> friends;
    private ExpandableAdapter adapter;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tong_xunlu);
        initView();
        getData();
    }

    private void getData() {
        JSONObject object = new JSONObject();
        try {
            object.put("sid", App.UserSp.getString("sid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsPost(Constant.GETCOMMUNICATION, object.toString(), new ComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                JSONArray data = object.getJSONArray("data");
                // Groups are appended in reply order, and each group gets its own new child list
                // even when its child array is empty.
                for (int i = 0; i < data.length(); i++) {
                    String group = data.getJSONObject(i).getString("name");
                    groups.add(group);
                    JSONArray child = data.getJSONObject(i).getJSONArray("child");
                    List<UserBean> lists = new ArrayList<UserBean>();
                    for (int j = 0; j < child.length(); j++) {
                        // Each child entry is turned back into a string and mapped to UserBean by
                        // Gson.
                        UserBean bean = App.gson.fromJson(child.get(j).toString(), UserBean.class);
                        lists.add(bean);
                    }
                    friends.add(lists);
                }
                // The adapter is created only after both loops, so the list stays empty until the
                // whole reply is parsed.
                adapter = new ExpandableAdapter(groups, friends);
                lv.setAdapter(adapter);
            }
        });
    }

    private void initView() {
        lv = (ExpandableListView) findViewById(R.id.tongxunlu_lv);
        // Both lists must exist before getData runs, because its callback appends to them.
        groups = new ArrayList<>();
        friends = new ArrayList<>();

    }
}

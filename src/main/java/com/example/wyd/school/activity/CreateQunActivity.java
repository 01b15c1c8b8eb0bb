/*
 * Loads the user's friends as a multiple-choice list, then posts the typed group name with the
 * creator and checked friends to ADDGROUP. fids and the list rows are filled together in the same
 * order, so a checked row position is also an index into fids. The screen closes once the server
 * returns status 1.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建群聊: a group name and the friends (from GETFRIENDLIST) to put in it. ADDGROUP stores the group
 * with the creator and the checked friends as members, and GETGROUP then lists it for each of them.
 */
public class CreateQunActivity extends BaseActivity implements View.OnClickListener {
    private EditText et;
    private ListView lv;
    /**
     * Parallel to the adapter's names; entry i is the fid of list row i.
     */
    private List<String> fids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qun);
        et = (EditText) findViewById(R.id.createqun_et);
        lv = (ListView) findViewById(R.id.createqun_lv);
        findViewById(R.id.createqun_back).setOnClickListener(this);
        findViewById(R.id.createqun_ok).setOnClickListener(this);
        getData();
    }

    /**
     * Builds a new object on each call, so the create request can add fields without changing the
     * object used for the friend list.
     */
    private JSONObject uid() {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private void getData() {
        XutilsPost(Constant.GETFRIENDLIST, uid().toString(), new ComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                // On a status other than 1 the server's msg is shown and the list stays empty.
                if (object.getInt("status") != 1) {
                    ToastUtils.showShortToast(object.getString("msg"));
                    return;
                }
                List<String> names = new ArrayList<>();
                JSONArray data = object.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    // Groups without a child array are skipped by the null check in the inner
                    // loop.
                    JSONArray child = data.getJSONObject(i).optJSONArray("child");
                    for (int j = 0; child != null && j < child.length(); j++) {
                        UserBean bean = App.gson.fromJson(child.get(j).toString(), UserBean.class);
                        fids.add(bean.getFid());
                        names.add(bean.getName());
                    }
                }
                lv.setAdapter(new ArrayAdapter<>(CreateQunActivity.this, android.R.layout.simple_list_item_multiple_choice, names));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.createqun_back:
                finish();
                break;
            case R.id.createqun_ok:
                String name = et.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtils.showShortToast("请填写群名称");
                    return;
                }
                JSONArray members = new JSONArray();
                // Positions are read from the list's choice state. A row that was never checked
                // reads as false.
                SparseBooleanArray checked = lv.getCheckedItemPositions();
                for (int i = 0; i < fids.size(); i++) {
                    if (checked.get(i)) {
                        members.put(fids.get(i));
                    }
                }
                // The request carries uid, name and fids. fids is an empty array when no friend is
                // checked.
                JSONObject object = uid();
                try {
                    object.put("name", name);
                    object.put("fids", members);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                XutilsPost(Constant.ADDGROUP, object.toString(), new ComBack() {
                    @Override
                    public void onSuccess(JSONObject object) throws JSONException {
                        // The server's msg is shown on every reply, but the screen closes only on
                        // status 1.
                        ToastUtils.showShortToast(object.getString("msg"));
                        if (object.getInt("status") == 1) {
                            finish();
                        }
                    }
                });
                break;
        }
    }
}

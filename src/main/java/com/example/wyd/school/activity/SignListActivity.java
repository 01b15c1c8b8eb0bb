/*
 * Lists attendance records of one kind fetched from the server. initView reads type and time from
 * the intent and sets the title. getData posts the logged-in user's id with them, and each
 * returned record becomes a PointBean shown through SignListAdapter. Tapping a row opens
 * SignActivity in mode 3 with that record's uid, sid, name and portrait, so it shows that person's
 * calendar.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.LogUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.SignListAdapter;
import com.example.wyd.school.bean.PointBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignListActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ListView lv;
    private TextView tv_title;
    private ImageView iv_back;
    private SignListAdapter adapter;
    /**
     * Holds the rows for both the adapter and the row clicks; initView creates it, so it must run
     * before getData.
     */
    private List<PointBean> points;

    private int type;
    /**
     * Read from the intent and sent unchanged in the request.
     */
    private long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_list);
        initView();
        getData();
    }

    private void getData() {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
            object.put("type", type);
            object.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.GETATTENLV, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object = new JSONObject(result);
                // Only status 1 fills the list, and each reply gets a new adapter over points.
                if (object.getInt("status") == 1) {
                    JSONArray data = object.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        PointBean point = App.gson.fromJson(data.getJSONObject(i).toString(), PointBean.class);
                        points.add(point);
                    }
                    adapter = new SignListAdapter(SignListActivity.this, points);
                    lv.setAdapter(adapter);
                }
            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }

    private void initView() {
        type = this.getIntent().getExtras().getInt("type");
        time = this.getIntent().getExtras().getLong("time");
        iv_back = (ImageView) findViewById(R.id.signlv_back);
        tv_title = (TextView) findViewById(R.id.signlv_title);
        lv = (ListView) findViewById(R.id.sign_lv);

        iv_back.setOnClickListener(this);
        lv.setOnItemClickListener(this);
        points = new ArrayList<>();
        // Types 1, 2 and 3 give the signed, late and not-signed titles; any other value leaves the
        // title from the layout.
        if (type == 1) {
            tv_title.setText("签到人员列表");
        } else if (type == 2) {
            tv_title.setText("迟到人员列表");
        } else if (type == 3) {
            tv_title.setText("未签到人员");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signlv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes points directly, since the adapter is built over this same list.
        Intent intent = new Intent(this, SignActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("uid", points.get(position).getUid());
        intent.putExtra("sid", points.get(position).getSid());
        intent.putExtra("name", points.get(position).getName());
        intent.putExtra("portrait", points.get(position).getPortrait());
        startActivity(intent);
    }
}

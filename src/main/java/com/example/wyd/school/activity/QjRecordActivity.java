/*
 * Shows a list of leave records loaded from the server in one of three modes chosen by the "type"
 * intent extra. initView must run before any load, because it reads type and creates the beans
 * list that the callbacks fill. Type 1 posts only the user id to LEAVELIST; types 2 and 3 post to
 * LEAVE, and type 3 also sends the type field. Each response's data array is parsed with Gson into
 * QjBean items and shown through a new QjjlAdapter. The list view, the items and the type are
 * static fields shared with the public static getData2.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.adapter.QjjlAdapter;
import com.example.wyd.school.bean.QjBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QjRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so getData2 can reach them without an instance; each initView replaces beans and
     * type and sets lv.
     */
    private static ListView lv;
    private static List<QjBean> beans;
    private ImageView iv_back;
    private TextView tv_title;
    private static int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qj_record);
        initView();

    // Any other type, including 0 when the extra is absent, starts no load and leaves the list
    // empty.
    if (type==1){
        getData1();
    }else if(type==2){
    getData2();
    } else if (type == 3) {
        getData2();
    }

    }
    /**
     * Clears beans before refilling it, so calling this again replaces the shown items instead of
     * appending to them.
     */
    public static void getData2(){
        JSONObject object = new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
            // Only type 3 adds the type field; type 2 sends the user id alone.
            if(type==3){
                object.put("type",type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsPost(Constant.LEAVE, object.toString(), new BaseActivity.ComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                beans.clear();
                JSONArray data = object.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    QjBean bean = App.gson.fromJson(data.get(i).toString(), QjBean.class);
                    beans.add(bean);
                }
                // Passes the current static type, 2 or 3, to the adapter.
                lv.setAdapter(new QjjlAdapter(beans, type));
            }
        });
    }

    private void getData1() {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsPost(Constant.LEAVELIST, object.toString(), new BaseActivity.ComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                // Items are appended to beans, which initView has just created empty.
                JSONArray data = object.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    QjBean bean = App.gson.fromJson(data.get(i).toString(), QjBean.class);
                    beans.add(bean);
                }
                lv.setAdapter(new QjjlAdapter(beans, 1));

            }
        });
    }

    private void initView() {


         // getExtras() is dereferenced directly, so the activity must be started with extras; a
         // missing "type" key yields 0.
         type = getIntent().getExtras().getInt("type", 0);
        iv_back= (ImageView) findViewById(R.id.qjjl_back);
        iv_back.setOnClickListener(this);
        lv= (ListView) findViewById(R.id.qjjl_lv);
        tv_title= (TextView) findViewById(R.id.qjjl_title);
        beans = new ArrayList<>();
        // Type 1 keeps the title from the layout.
        if(type==2){
            tv_title.setText("请假申请列表");
        }else if (type == 3) {
            tv_title.setText("班级请假记录");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.qjjl_back:
                finish();
                break;
        }
    }
}

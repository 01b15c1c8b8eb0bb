/*
 * Shows the user's entries of type "3" fetched from SHOWFULL as a list with one line per entry,
 * plus a button that opens CVall_jybjActivity to add one. The list loads in onCreate and again in
 * onRestart, so each return from the add screen reloads it. A -3 reply sends the user straight to
 * the add screen and closes this one.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.blankj.utilcode.utils.LogUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CVlv_jybj extends AppCompatActivity {

    private Button but;
    private ListView lv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvlv_jybj);
        initView();
        getData();
    }

    /**
     * onRestart is not called on the first start, so onCreate's getData covers the first load and
     * this call covers returns, without loading twice at launch.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getData();
    }

    private void initView() {
        but = (Button) findViewById(R.id.add_jybj);
        lv = (ListView) findViewById(R.id.jybj_lv);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CVlv_jybj.this, CVall_jybjActivity.class));
            }
        });
    }

    /**
     * Queries SHOWFULL with type "3"; runs again when the user returns from 添加, so the list shows
     * what was saved.
     */
    private void getData() {
        // If a put throws, the request is still sent with whatever keys were set before it.
        JSONObject object = new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
            object.put("type","3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.SHOWFULL, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                //{"status":-3}
                LogUtils.i(result);
                // Status 1 lists the entries, one row each; -3 opens CVall_jybjActivity instead.
                // Any other status leaves this screen as it is.
                JSONObject reply = new JSONObject(result);
                if (reply.getInt("status") == 1){
                    JSONArray data = reply.getJSONArray("data");
                    List<String> rows = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        // Each row joins four fields: name "A", nature "B", add_time "t1" and
                        // end_time "t2" give "A B t1~t2". A missing key makes getString throw, so
                        // no adapter is set for that reply.
                        rows.add(o.getString("name") + " " + o.getString("nature") + " " + o.getString("add_time") + "~" + o.getString("end_time"));
                    }
                    // A new adapter replaces the old one on each load, so reloading after a return
                    // rebuilds the list rather than adding duplicate rows.
                    lv.setAdapter(new ArrayAdapter<>(CVlv_jybj.this, android.R.layout.simple_list_item_1, rows));
                }
                if (reply.getInt("status") == -3){
                    Intent i = new Intent(CVlv_jybj.this,CVall_jybjActivity.class);
                    startActivity(i);
                    // finish() removes this list from the back stack, so leaving the add screen
                    // does not return to this instance.
                    finish();
                }
            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }
}

package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.blankj.utilcode.utils.LogUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CVlv_jybj extends AppCompatActivity {

    private Button but;
    private ListView lv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvlv_jybj);
        initView();
    }

    /**
     * Queries SHOWFULL with type "3" as soon as the screen is built.
     */
    private void initView() {
        but = (Button) findViewById(R.id.add_jybj);
        lv = (ListView) findViewById(R.id.jybj_lv);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CVlv_jybj.this, CVall_jybjActivity.class));
            }
        });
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
                // Status -3 opens CVall_jybjActivity instead. Any other status leaves this screen
                // as it is.
                if (new JSONObject(result).getInt("status") == -3){
                    Intent i = new Intent(CVlv_jybj.this,CVall_jybjActivity.class);
                    startActivity(i);
                    // Finishing keeps this screen off the back stack, so going back from
                    // CVall_jybjActivity skips it.
                    finish();
                }
            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }
}

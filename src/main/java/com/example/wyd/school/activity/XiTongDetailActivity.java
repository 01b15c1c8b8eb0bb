/*
 * Shows one system notice. The title comes straight from the intent's "title" extra. The content
 * is found by posting to GETARTICLELIST for page 1 and scanning the returned artInfo array for the
 * entry whose id equals the intent's "id" extra.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.bean.NewsBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One system notice: its title from the list, its content from the GETARTICLELIST entry with its id.
 */
public class XiTongDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_content;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xitong_detail);
        // Kept in a field because getData sends it and the response callback matches entries
        // against it.
        id = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.xitong_title)).setText(getIntent().getStringExtra("title"));
        tv_content = (TextView) findViewById(R.id.xitong_content);
        findViewById(R.id.xitong_back).setOnClickListener(this);
        getData();
    }

    private void getData() {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
            object.put("id", id);
            // Only the first page is requested. If the notice is not in that page, the content
            // view keeps its layout text.
            object.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsPost(Constant.GETARTICLELIST, object.toString(), new ComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                // Response shape: data.artInfo is an array of notice objects, each turned into a
                // NewsBean through App.gson.
                JSONArray artInfo = object.getJSONObject("data").getJSONArray("artInfo");
                for (int i = 0; i < artInfo.length(); i++) {
                    NewsBean bean = App.gson.fromJson(artInfo.getJSONObject(i).toString(), NewsBean.class);
                    // The whole array is scanned with no break, so if several entries share the
                    // id, the last one's content is shown.
                    if (bean.getId().equals(id)) {
                        tv_content.setText(bean.getContent());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}

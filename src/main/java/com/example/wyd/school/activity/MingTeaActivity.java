/*
 * Loads a list of teacher entries for the school id stored in App.UserSp and shows them in a
 * ListView. Tapping an entry opens HtmlActivity with that entry's content. The list field teas is
 * filled by the network callback and read by the click handler, so both see the same order.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.adapter.TeaGvAdapter;
import com.example.wyd.school.bean.TeaBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MingTeaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private ListView lv;
    private TeaGvAdapter adapter;
    /**
     * Created in initView, which onCreate runs before getData, because the request callback adds
     * to this list.
     */
    private List<TeaBean> teas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ming_tea);
        initView();
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams(Constant.GETMS);
        params.addBodyParameter("sid", App.UserSp.getString("sid"));
        // Only the network response fills the list; onCacheSuccess is empty, so cached data is
        // never shown.
        XutilsCacheGet(params, new CacheComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                JSONArray data = object.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    TeaBean bean = App.gson.fromJson(data.getJSONObject(i).toString(), TeaBean.class);
                    teas.add(bean);
                }
                // Each successful response appends to teas and builds a new adapter; getData is
                // called once per onCreate, so entries are not duplicated.
                adapter = new TeaGvAdapter(teas);
                lv.setAdapter(adapter);
            }

            @Override
            public void onCacheSuccess(JSONObject object) throws JSONException {

            }
        });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.ming_back);
        iv_back.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.ming_lv);
        teas = new ArrayList<>();
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ming_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, HtmlActivity.class);
        // Position i indexes teas directly, which works because the adapter was built from this
        // same list.
        intent.putExtra("content", teas.get(i).getContent());
        startActivity(intent);
    }
}

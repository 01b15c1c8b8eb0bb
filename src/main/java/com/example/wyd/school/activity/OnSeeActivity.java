/*
 * Loads a list of UserBean entries from Constant.BLACKLIST once, when the screen is created, and
 * shows them with BlackAdapter. The back icon closes the screen.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.BlackAdapter;
import com.example.wyd.school.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnSeeActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ListView lv;
    private BlackAdapter adapter;
    /**
     * This list is filled by the single reply and handed to the adapter. initView creates it
     * before getData runs.
     */
    private List<UserBean> beans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_see);
        initView();
        getData();
    }
    private void getData() {
        JSONObject object=new JSONObject();
        try {
            // The request sends only the user id stored in App.UserSp under "id".
            object.put("uid", App.UserSp.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.BLACKLIST, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object=new JSONObject(result);
                // A status of 1 means the data array holds the entries. Any other status shows the
                // server's msg and leaves the list without an adapter.
                if (object.getInt("status")==1){
                    JSONArray data = object.getJSONArray("data");
                    for (int i=0;i<data.length();i++){
                        // Each array element is turned back into JSON text and mapped onto
                        // UserBean by the shared Gson instance.
                        UserBean bean= App.gson.fromJson(data.get(i).toString(),UserBean.class);
                        beans.add(bean);
                    }
                    // The adapter is created once, since getData is called only from onCreate.
                    adapter = new BlackAdapter(OnSeeActivity.this, beans);
                    lv.setAdapter(adapter);
                }else{
                    ToastUtils.showShortToast(object.getString("msg"));
                }
            }
            @Override
            public void onError(String ex) throws JSONException {
            }
        });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.nosee_back);
        iv_back.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.nosee_lv);
        beans=new ArrayList<>();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nosee_back:
                finish();
                break;
        }
    }
}

/*
 * Shows the user list from a search response that arrives as a JSON string in the intent extra
 * result. initView parses data.artInfo into UserBean objects with the shared Gson instance and
 * binds them to the list. Tapping a row opens UserDetailActivity with that user's id passed as
 * fid.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.adapter.SearchList2Adapter;
import com.example.wyd.school.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddList2Activity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView lv;
    private EditText search_edit;
    /**
     * Raw response text from the previous screen, with the shape status, msg and a data.artInfo
     * array.
     */
    public String result;
    private List<UserBean> beans;
    private SearchList2Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_list);
        initView();
    }

    private void initView() {
        result = getIntent().getExtras().getString("result");
        LogUtils.i(result);
        beans = new ArrayList<>();
        search_edit=(EditText)findViewById(R.id.addlist_et);
        lv=(ListView)findViewById(R.id.addlist_lv);
        lv.setOnItemClickListener(this);
        try {
            JSONObject object = new JSONObject(result);
            // A status other than 1 shows the server message and leaves the list without an
            // adapter. A parse failure is only printed, so the list stays empty in that case too.
            if(object.getInt("status") == 1){
                JSONArray artInfo = object.getJSONObject("data").getJSONArray("artInfo");
                for(int i = 0;i < artInfo.length();i++){
                    UserBean bean = App.gson.fromJson(artInfo.get(i).toString(),UserBean.class);
                    beans.add(bean);
                }
                adapter = new SearchList2Adapter(beans);
                lv.setAdapter(adapter);
            }else{
                ToastUtils.showShortToast(object.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, UserDetailActivity.class);
        // position indexes beans directly, which matches the rows because the adapter was built
        // from this same list.
        intent.putExtra("fid",beans.get(position).getId());
        startActivity(intent);
    }
}

/*
 * Lists the schools returned by Constant.GETSCHOOL and acts on a tapped school according to the
 * "type" extra. Either way the school's id is stored as "sid" in App.UserSp. Type 1 then opens
 * RegisterActivity; any other type opens BrowseActivity with the school name. When this screen is
 * destroyed, the whole UserSp store is cleared unless it holds a "phone" entry.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.bean.SchoolBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private ListView lv;
    private List<SchoolBean> schools;

    /**
     * Read from the starting intent: 1 leads to RegisterActivity and any other value to
     * BrowseActivity.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        initView();
        getData();
    }

    private void getData() {

        // The request has no body; each element of the reply's "data" array is mapped by Gson onto
        // a SchoolBean and appended to schools, in the order the server sent them.
        XutilsPost(Constant.GETSCHOOL, null, new ComBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i=0;i<jsonArray.length();i++){
                    SchoolBean schoolBean = App.gson.fromJson(jsonArray.get(i).toString(), SchoolBean.class);
                    schools.add(schoolBean);
                }
                // Each row is a new TextView with black text and 50-pixel padding showing the
                // school's name, and row i is schools.get(i).
                lv.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return schools.size();
                    }

                    @Override
                    public Object getItem(int i) {
                        return null;
                    }

                    @Override
                    public long getItemId(int i) {
                        return 0;
                    }

                    @Override
                    public View getView(int i, View view, ViewGroup viewGroup) {
                        TextView tv0 = new TextView(getApplicationContext());

                        tv0.setText(schools.get(i).getName());
                        tv0.setPadding(50,50,50,50);
                        tv0.setTextColor(Color.BLACK);
                        return tv0;
                    }
                });
            }
        });

    }

    private void initView() {
        // getInt falls back to 1 when the extras do not contain "type".
        type= getIntent().getExtras().getInt("type",1);//1返回注册页面，2，返回查阅页面
        iv_back= (ImageView) findViewById(R.id.choose_back);
        lv= (ListView) findViewById(R.id.choose_lv);
        iv_back.setOnClickListener(this);
        schools=new ArrayList<>();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (type==1){
                    Intent intent=new Intent(getApplicationContext(),RegisterActivity.class);
                    // Only the school id is stored before RegisterActivity is opened.
                    App.UserSp.putString("sid",schools.get(i).getId());
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(getApplicationContext(),BrowseActivity.class);
                    intent.putExtra("sname",schools.get(i).getName());
                    App.UserSp.putString("sid",schools.get(i).getId());
                    startActivity(intent);
                }

            }
        });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.choose_back:
                finish();
                break;
        }
    }

    /**
     * Clearing runs only when no "phone" entry exists, and it also removes the sid this screen
     * stored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!App.UserSp.contains("phone")) {
            App.UserSp.clear();
        }
    }
}

/*
 * Fetches the course schedule for the stored cid and shows the course names in a grid. onCreate
 * must call initView before getData, because the request callback appends to the list that
 * initView creates. On success the nested response arrays are flattened into that list, and a new
 * AbsGridAdapter is bound to the grid.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.AbsGridAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KechengActivity extends AppCompatActivity {
    private GridView detailCourse;
    private LinearLayout         ll;
    private List<String>                  list;
    private AbsGridAdapter secondAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kecheng);
        initView();
        getData();
    }
    private void getData() {
        JSONObject object=new JSONObject();
        try {
            // LoginActivity saves cid to UserSp after a successful login.
            object.put("cid", App.UserSp.getString("cid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.GETSCHEDULE, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object=new JSONObject(result);
                // Status 1 means data holds groups, each with its own data array of entries. Names
                // are appended in order, so [{data:[A,B]},{data:[C]}] gives A, B, C, and each
                // success binds a fresh adapter over the list. Any other status shows the server's
                // msg.
                if(object.getInt("status")==1){
                    JSONArray data = object.getJSONArray("data");
                    for (int i = 0; i <data.length(); i++) {
                        JSONArray dataarry = data.getJSONObject(i).getJSONArray("data");
                        for (int j = 0; j <dataarry.length() ; j++) {
                            String name= dataarry.getJSONObject(j).getString("name");
                            list.add(name);
                        }
                    }
                    secondAdapter=new AbsGridAdapter(KechengActivity.this,list);
                    detailCourse.setAdapter(secondAdapter);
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
         detailCourse = (GridView) findViewById(R.id.courceDetail);
         ll = (LinearLayout) findViewById(R.id.kecheng_ll);
         list=new ArrayList<>();
    }
    /**
     * Builds a fixed list of twenty cells: course-and-room texts, one of them split by a newline,
     * mixed with empty strings.
     */
    private List<String> init (){
        List<String>   str=new ArrayList<>();
        str.add("现代测试技术B211");
        str.add("数据结构与算法B211");
        str.add("微机原理及应用E203");
        str.add("面向对象程序设计A309");
        str.add("数据结构与算法B207");
        str.add("");
        str.add("");
        str.add("微机原理及应用E203");
        str.add("");
        str.add("电磁场理论A212");
        str.add("传感器电子测量A\nC309");
        str.add("微机原理及应用E203");
        str.add("");
        str.add("");
        str.add("电磁场理论A212");
        str.add("面向对象程序设计A309");
        str.add("现代测试技术B211");
        str.add("");
        str.add("");
        str.add("");
        return  str;
    }
}

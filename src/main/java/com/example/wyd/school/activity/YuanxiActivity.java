/*
 * Lists a school's majors. getData posts the school id sid from App.UserSp with type "2" to
 * Constant.YUANXI, the same request ZhaoshengActivity sends. It turns each entry of data.zy into a
 * XueyuanBean and hands the list to a Zs_01Fragment placed in the yuanix_ll container. A tap on a
 * row of yuanxi_lv opens HtmlActivity with that bean's content and title, taking the bean from
 * beans by row position.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.blankj.utilcode.utils.LogUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.YuanxiAdapter;
import com.example.wyd.school.bean.XueyuanBean;
import com.example.wyd.school.fragment.Zs_01Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuanxiActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private ListView lv;
    /**
     * Created in initView, which onCreate runs before getData, so the response callback always
     * finds the list ready.
     */
    private List<XueyuanBean> beans;
    private YuanxiAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuanxi);
        initView();
        getData();
    }

    private void getData() {
        JSONObject object=new JSONObject();
        try {
            object.put("sid", App.UserSp.getString("sid"));
            object.put("type","2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.YUANXI, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object=new JSONObject(result);
                // Only status 1 builds the list. Any other status, like a failed request, leaves
                // the screen empty and shows no message.
                if(object.getInt("status")==1){
                    JSONArray zy=object.getJSONObject("data").getJSONArray("zy");
                    // Beans are appended, not replaced; getData runs only once, from onCreate.
                    for(int i=0;i<zy.length();i++){
                        XueyuanBean bean=App.gson.fromJson(zy.get(i).toString(),XueyuanBean.class);
                        beans.add(bean);
                    }
                    Zs_01Fragment fragment=new Zs_01Fragment(beans);
                    getSupportFragmentManager().beginTransaction().replace(R.id.yuanix_ll,fragment).commit();
                }
            }

            @Override
            public void onError(String ex) throws JSONException {
            }
        });
    }

    private void initView() {
        beans=new ArrayList<>();
        lv=(ListView)findViewById(R.id.yuanxi_lv);
        iv_back=(ImageView)findViewById(R.id.yuanxi_back);
        iv_back.setOnClickListener(this);
        lv.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.yuanxi_back:
                finish();
                return;
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent=new Intent(this,HtmlActivity.class);
        // position indexes beans directly, so the rows are expected to follow the order of
        // data.zy.
        intent.putExtra("content",beans.get(position).getContent());
        intent.putExtra("title2",beans.get(position).getTitle());
        startActivity(intent);
    }
}

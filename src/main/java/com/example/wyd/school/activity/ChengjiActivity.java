/*
 * Shows the signed-in user's scores in a list, with a picker that switches between score groups.
 * The first request is sent without a gid; its reply supplies both the group list, stored as
 * parallel name and id lists, and the first set of scores. Choosing a group stores that group's id
 * in gid and repeats the request. Later replies only replace the score lists, which the single
 * adapter reads in place.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.adapter.ChengjiAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengjiActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private OptionsPickerView pvOptions;

    private TextView tv1;
    private ListView lv;
    /**
     * names, fenshus and bks are parallel by index (row i uses element i of each) and are the
     * lists the adapter was built with, so they are cleared and refilled rather than replaced.
     */
    private List<String> names,fenshus,bks,groupname;

    private LinearLayout ll;
    private ChengjiAdapter adapter;

    /**
     * 0 means no group has been picked yet; the request then omits "gid" and the reply's "group"
     * array is read only in that state.
     */
    private int gid = 0;
    /**
     * Parallel to groupname by index, so picker position i maps to gids.get(i).
     */
    private List<Integer> gids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengji);
        initView();
        getData();

    }

    /**
     * Posts {"uid": stored user id}, plus "gid" once a group has been picked, to GETACHIEVEMENT
     * and rebuilds the score rows from the reply's data.achievement array.
     */
    private void getData() {
        JSONObject object=new JSONObject();
        try {

            object.put("uid", App.UserSp.getString("id"));

            if (gid!=0){
                object.put("gid",gid);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsPost(Constant.GETACHIEVEMENT, object.toString(), new ComBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                JSONObject object=jsonObject.getJSONObject("data");
                if (gid==0){
                    JSONArray jsonArray1 = object.getJSONArray("group");
                    for (int i=0;i<jsonArray1.length();i++){
                        groupname.add(jsonArray1.getJSONObject(i).getString("name"));
                        gids.add(jsonArray1.getJSONObject(i).getInt("id"));
                    }
                    pvOptions.setPicker(groupname);
                    // The label starts at the first group in the list, when there is one.
                    if (groupname.size() > 0) {
                        tv1.setText(groupname.get(0));
                    }

                }
                JSONArray jsonArray = object.getJSONArray("achievement");
                // 切换分组后只显示当前分组的成绩
                fenshus.clear();
                names.clear();
                bks.clear();
                for (int i=0;i<jsonArray.length();i++){
                    fenshus.add(jsonArray.getJSONObject(i).getString("achievement"));
                    names.add(jsonArray.getJSONObject(i).getString("name"));
                    bks.add(jsonArray.getJSONObject(i).getString("bk"));
                }
                // The adapter is created on the first reply; later replies only notify it, because
                // it holds the same list objects that were just refilled.
                if (adapter==null){
                    adapter=new ChengjiAdapter(names,fenshus,bks);
                    lv.setAdapter(adapter);
                }else {
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView() {
        iv_back= (ImageView) findViewById(R.id.chengji_back);
        iv_back.setOnClickListener(this);
        lv= (ListView) findViewById(R.id.chengji_lv);
        ll= (LinearLayout) findViewById(R.id.chengji_ll1);
        tv1= (TextView) findViewById(R.id.chengji_tv1);
        ll.setOnClickListener(this);

        names=new ArrayList<>();
        groupname=new ArrayList<>();
        gids=new ArrayList<>();
        fenshus=new ArrayList<>();
        bks=new ArrayList<>();


        // options1 is the picked row in groupname. For example, picking the second group sets gid
        // to gids.get(1) and reloads only that group's scores.
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                // With no group the picker is empty and 确定 picks nothing.
                if (options1 < groupname.size()) {
                    tv1.setText(groupname.get(options1).toString());
                    gid=gids.get(options1);
                    getData();
                }


            }
        }).build();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.chengji_back:
                finish();
                break;
            case R.id.chengji_ll1:
                pvOptions.show();
                break;
        }
    }
}

/*
 * Shows up to three invitation phone numbers for the signed-in user and lets the user add a number
 * to an empty slot. getData posts the user id from App.UserSp to Constant.PARENTLIST and fills
 * slots 1 to 3 from the response. It runs in onCreate after initView has bound the views, and
 * again in onRestart so the slots refresh when the user comes back. Tapping a slot's add button
 * stores that slot in the static type field and then opens AddYaoqingActivity.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.StringUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YaoqingActivity extends BaseActivity implements  View.OnClickListener {

    private ImageView iv_back;
    private TextView tv1,tv2,tv3;
    private TextView tvadd1,tvadd2,tvadd3;
    /**
     * Slot number whose add button was tapped last, from 1 to 3; it stays 0 until a slot is
     * tapped. Being public and static, the value is kept apart from any one instance of this
     * screen.
     */
    public static int  type=0;//边界值
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoqing);
        initView();
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the slots because the numbers may have changed on the add screen while this one
        // was stopped.
        getData();
    }

    private void getData() {
        JSONObject object=new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsPost(Constant.PARENTLIST, object.toString(), new ComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                // Reads entries 0, 1 and 2 by index, so the data array must hold at least three
                // objects that each have a phone key; getJSONObject throws JSONException for a
                // missing index.
                JSONArray jsonArray=object.getJSONArray("data");
                String phone1=jsonArray.getJSONObject(0).getString("phone");
                String phone2=jsonArray.getJSONObject(1).getString("phone");
                String phone3=jsonArray.getJSONObject(2).getString("phone");
              // A non-blank number fills its slot and hides that slot's add button. A blank one
              // (null or only whitespace) leaves the slot as it is.
              if(!StringUtils.isSpace(phone1)){
                  tv1.setText(phone1);
                  tvadd1.setVisibility(View.GONE);
              }
                if(!StringUtils.isSpace(phone2)){
                    tv2.setText(phone2);
                    tvadd2.setVisibility(View.GONE);
                }
                if(!StringUtils.isSpace(phone3)){
                    tv3.setText(phone3);
                    tvadd3.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        iv_back =(ImageView)findViewById(R.id.yaoqing_back);
        iv_back.setOnClickListener(this);
        tv1=(TextView)findViewById(R.id.yaoqing_tv_phone1);
        tv2=(TextView)findViewById(R.id.yaoqing_tv_phone2);
        tv3=(TextView)findViewById(R.id.yaoqing_tv_phone3);
        tvadd1=(TextView)findViewById(R.id.yaoqing_tv_add1);
        tvadd2=(TextView)findViewById(R.id.yaoqing_tv_add2);
        tvadd3=(TextView)findViewById(R.id.yaoqing_tv_add3);
        tvadd1.setOnClickListener(this);
        tvadd2.setOnClickListener(this);
        tvadd3.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.yaoqing_back:
                finish();
                return;
            case R.id.yaoqing_tv_add1:
                // type is set before add() so the slot number is already stored when
                // AddYaoqingActivity starts.
                type=1;
                add();
                return;
            case R.id.yaoqing_tv_add2:
                type=2;
                add();
                return;
            case R.id.yaoqing_tv_add3:
                type=3;
                add();
                return;
        }
    }

    private void add() {
        Intent intent=new Intent(this,AddYaoqingActivity.class);
        startActivity(intent);
    }
}

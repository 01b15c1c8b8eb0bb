/*
 * Lets the user choose teacher or student verification, or finish without it. Phone and password
 * come from App.UserSp when a phone is stored, in which case the finish button is hidden;
 * otherwise they come from the launching Intent. The finish button either closes the screen or
 * calls Login with those credentials. Login posts them, copies the returned user fields into
 * App.UserSp, connects RongUtils with the token, sets a JPush alias and tag, and opens
 * MainActivity.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.MainActivity;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.RongUtils;
import com.example.wyd.school.bean.UserBean;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {


    private ImageView tv_teach, tv_stu, iv_back;
    private TextView tv_finish;
    /**
     * Credentials used both by Login and as extras for AuthenStuActivity.
     */
    public String pass, phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.authen_back);
        tv_teach = (ImageView) findViewById(R.id.authen_teach);
        tv_stu = (ImageView) findViewById(R.id.authen_stu);
        tv_finish = (TextView) findViewById(R.id.authen_finish);

        tv_finish.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_stu.setOnClickListener(this);
        tv_teach.setOnClickListener(this);


        // With no stored phone, the launching Intent must carry extras, because getExtras() is
        // used without a null check and a missing bundle would throw.
        if (App.UserSp.contains("phone")) {
            phone = App.UserSp.getString("phone");
            pass = App.UserSp.getString("pass", "");
            tv_finish.setVisibility(View.GONE);
        } else {
            phone = getIntent().getExtras().getString("phone");
            pass = getIntent().getExtras().getString("pass");


        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authen_back:
                finish();
                break;
            case R.id.authen_finish:
                // Repeats the stored-phone check, so only a user without stored credentials
                // reaches Login.
                if (App.UserSp.contains("phone")) {
                    finish();
                } else {
                    Login();
                }

                break;
            case R.id.authen_teach:
                // The teacher screen is opened without the phone and pass extras that the student
                // screen receives.
                Intent tea = new Intent(this, AuthenTeachActivity.class);
                startActivity(tea);
                finish();
                break;
            case R.id.authen_stu:
                Intent stu = new Intent(this, AuthenStuActivity.class);
                stu.putExtra("phone", phone);
                stu.putExtra("pass", pass);
                startActivity(stu);
                finish();
                break;
            default:
                break;
        }


    }


    /**
     * 登录
     */

    public void Login() {
        // A JSONException is only printed, and the request is still sent with whatever fields were
        // put.
        JSONObject object = new JSONObject();
        try {
            object.put("phone", phone);
            object.put("password", pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        XutilsPost(Constant.ACTION_LOGIN, object.toString(), new ComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                // The "data" object is parsed by Gson into a UserBean, whose getters supply every
                // value stored below.
                JSONObject data = object.getJSONObject("data");

                UserBean userBean = App.gson.fromJson(data.toString(), UserBean.class);
                App.UserSp.putString("id", userBean.getId());
                // The password stored is the local pass field, not a value from the response.
                App.UserSp.putString("pass", pass);
                App.UserSp.putInt("role", userBean.getRole());
                App.UserSp.putString("mid", userBean.getMid());
                App.UserSp.putString("sid", userBean.getSid());
                App.UserSp.putString("cid", userBean.getCid());
                App.UserSp.putString("name", userBean.getName());
                App.UserSp.putString("phone", userBean.getPhone());
                App.UserSp.putString("portrait", userBean.getPortrait());
                App.UserSp.putString("autograph", userBean.getAutograph());
                App.UserSp.putLong("add_time", userBean.getAdd_time());
                App.UserSp.putString("status", userBean.getStatus());
                App.UserSp.putString("wopenid", userBean.getWopenid());
                App.UserSp.putString("qopenid", userBean.getQopenid());
                App.UserSp.putString("school", userBean.getSchool());
                App.UserSp.putString("class", userBean.getClassname());
                App.UserSp.putString("specialty", userBean.getSpecialty());
                App.UserSp.putString("token", userBean.getToken());
                App.UserSp.putString("logo", userBean.getLogo());
                App.UserSp.putInt("is_rz", userBean.getIs_rz());
                ToastUtils.showShortToast("登录成功");

                //链接融云
                RongUtils.connect(userBean.getToken());


                //极光设置别名 标签
                Set<String> tags = new HashSet<>();
                // The tag set holds only the user's sid, and the alias is the user id.
                tags.add(userBean.getSid());
                JPushInterface.setAliasAndTags(App.context, userBean.getId(), tags, new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        // The callback only logs the message and the returned tag set.
                        LogUtils.i(s);
                        LogUtils.i(set.toString());
                    }
                });


                // MainActivity is opened and this screen is finished, so back does not return
                // here.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);

                startActivity(intent);
                finish();


            }
        });
    }



}

/*
 * Displays a user profile built entirely from intent extras, with no network call. initView reads
 * the strings and joins school, class and specialty into one line. It writes each value into its
 * view behind a label prefix and parses the picture string as a Uri for the SimpleDraweeView. Only
 * the back button reacts to clicks.
 */
package com.example.wyd.school.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserDetail2Activity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private SimpleDraweeView sdv;
    private TextView tv_name;
    private TextView tv_qianming;
    private TextView tv_sex;
    private TextView tv_phone;
    private TextView tv_birth;
    private TextView tv_home;
    private TextView tv_class;
    private String name;
    private String sex;
    private String pic;
    private String qianming;
    private String birth;
    private String phone;
    private String home;
    private String classx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail2);
        initView();
    }

    private void initView() {
        // getExtras() returns null when no extras were passed, and this line then throws, so
        // callers must supply the extras; a missing key yields null.
        pic=getIntent().getExtras().getString("pic");
        qianming=getIntent().getExtras().getString("autograph");
        name=getIntent().getExtras().getString("name");
        phone=getIntent().getExtras().getString("phone");
        sex=getIntent().getExtras().getString("sex");
        birth=getIntent().getExtras().getString("birth");
        // Joined with hyphens: school "A", class "3" and specialty "Math" give "A-3-Math", and a
        // missing part appears as the text "null".
        classx=getIntent().getExtras().getString("school")+"-"+getIntent().getExtras().getString("class")+"-"+getIntent().getExtras().getString("specialty");
        home=getIntent().getExtras().getString("addr");
        iv_back = (ImageView) findViewById(R.id.userdetail_back);
        iv_back.setOnClickListener(this);
        sdv = (SimpleDraweeView) findViewById(R.id.userdetail_dv);
        tv_name = (TextView) findViewById(R.id.userdetail_tv_name);
        tv_qianming = (TextView) findViewById(R.id.userdetail_tv_qianming);
        tv_sex = (TextView) findViewById(R.id.userdetail_tv_sex);
        tv_phone = (TextView) findViewById(R.id.userdetail_tv_phone);
        tv_birth = (TextView) findViewById(R.id.userdetail_tv_birth);
        tv_home = (TextView) findViewById(R.id.userdetail_tv_home);
        tv_class = (TextView) findViewById(R.id.userdetail_tv_class);

        // The image is loaded from the "pic" extra, so callers must supply it.
        sdv.setImageURI(Uri.parse(pic));
        tv_name.setText(name);
        // Each label is a fixed prefix and the value follows unchanged, so a missing extra
        // displays as "null" after its label.
        tv_sex.setText("性\t\t\t别："+sex);
        tv_phone.setText("手机号："+phone);
        tv_birth.setText("出生日期："+birth);
        tv_home.setText("所在地："+home);
        tv_class.setText("学校班级："+classx);
        tv_qianming.setText(qianming);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.userdetail_back:
                finish();
                break;
        }
    }
}

/*
 * Shows a one-off result screen whose icon and two text lines are chosen by the int "type" extra;
 * the back icon only closes it.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wyd.school.R;

/**
 * 成功界面
 */
public class SuccessActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_status;
    private TextView tv2;
    private TextView tv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        initView();
    }


    private int type;

    private void initView() {
        // Defaults to 0 when the extra is absent. Any type other than 3, 4 or 5 leaves the
        // layout's own image and texts.
        type = getIntent().getExtras().getInt("type", 0);

        iv_back = ((ImageView) findViewById(R.id.success_back));
        iv_back.setOnClickListener(this);

        iv_status = (ImageView) findViewById(R.id.success_iv);
        tv1 = ((TextView) findViewById(R.id.success_tv1));
        tv2 = ((TextView) findViewById(R.id.success_tv2));

        // Types 3 and 5 share the submitted icon and headline and differ only in the second line;
        // type 4 uses the approved icon.
        if (type == 3) {
            iv_status.setImageResource(R.mipmap.commit_success);
            tv1.setText("已经提交审核，请等待！");
            tv2.setText("教师认证请等待管理员审核，学生认证请等待班主任审核");

        } else if (type == 4) {
            iv_status.setImageResource(R.mipmap.sh_success);
            tv1.setText("您的身份已经审核通过");
            tv2.setText("身份已经审核通过，可以使用校园功能");

        } else if (type == 5) {
            iv_status.setImageResource(R.mipmap.commit_success);
            tv1.setText("已经提交审核，请等待！");
            tv2.setText("请耐心等待，提现申请将会在1-2个工作日完成审核");

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.success_back:
                finish();
                break;
        }
    }
}

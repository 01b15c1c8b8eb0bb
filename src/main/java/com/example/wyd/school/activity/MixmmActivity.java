/*
 * Sets a new password for the phone number passed in the starting intent. Submitting requires both
 * fields to be non-blank and equal; only then are the phone and password posted to
 * Constant.CHANGEPWD. On success the user is sent to SuccessActivity with type 1 and this screen
 * closes, so going back does not return to the form.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class MixmmActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_pass ,et_again;
    private Button but;
    /**
     * Read once from the intent extras and sent with the new password as the account key.
     */
    private String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixmm);
        initView();
    }

    private void initView() {
        // getExtras() is null when the intent carries no extras, so callers must always pass
        // "phone" or this line throws.
        phone = getIntent().getExtras().getString("phone");
        iv_back = (ImageView) findViewById(R.id.mix_back);
        et_pass = (EditText) findViewById(R.id.mix_pass);
        et_again = (EditText) findViewById(R.id.mix_pass_agin);
        but = (Button) findViewById(R.id.mix_commit);
        iv_back.setOnClickListener(this);
        but.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mix_back:
                finish();
                break;
            case R.id.mix_commit:
                final String pass = et_pass.getText().toString();
                String pass_again = et_again.getText().toString();
                // Blank fields are checked first, so two empty fields give "请完善信息" rather than
                // passing the equality check.
                if (!StringUtils.isSpace(pass)&&!StringUtils.isSpace(pass_again)){
                    // Exact comparison: "abc123" against "abc124" shows the mismatch toast and
                    // sends nothing.
                    if (!StringUtils.equals(pass,pass_again)){
                        ToastUtils.showShortToast("两次密码不一致");
                    }else {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("phone",phone);
                            object.put("password",pass);
                        } catch (JSONException e) {
                            // On a JSONException the request still goes out with whatever fields
                            // were put.
                            e.printStackTrace();
                        }
                        XutilsPost(Constant.CHANGEPWD, object.toString(), new ComBack() {
                            @Override
                            public void onSuccess(JSONObject object) throws JSONException {
                                Intent intent = new Intent(MixmmActivity.this,SuccessActivity.class);
                                intent.putExtra("type",1);
                                startActivity(intent);
                                // finish() after startActivity removes this form from the back
                                // stack.
                                finish();
                            }
                        });
                    }
                }else {
                    ToastUtils.showShortToast("请完善信息");
                }
                break;
        }
    }
}

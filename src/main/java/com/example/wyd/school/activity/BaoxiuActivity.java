/*
 * Collects three text fields for a repair request and posts them, together with the stored user
 * id, as one JSON body. onCreate inflates the layout, and initView binds the views and sends both
 * the back image and the submit button to one onClick handler. Submission checks the fields in
 * order and stops at the first blank one. The request is built and sent through the inherited
 * XutilsPost only when all three fields are filled, and its success callback shows a toast and
 * closes the screen.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class BaoxiuActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private EditText et1;
    private EditText et2;
    private EditText et3;
    private Button but;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxiu);
        initView();
    }

    private void initView() {
        iv_back = (ImageView)findViewById(R.id.baoxiu_back);
        et1 = (EditText)findViewById(R.id.baoxiu_et1);
        et2 = (EditText)findViewById(R.id.baoxiu_et2);
        et3 = (EditText)findViewById(R.id.baoxiu_et3);
        but = (Button)findViewById(R.id.baoxiu_but);

        iv_back.setOnClickListener(this);
        but.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.baoxiu_back:
                finish();
                break;
            case R.id.baoxiu_but:
                String s1 = et1.getText().toString();
                String s2 = et2.getText().toString();
                String s3 = et3.getText().toString();
                // Checks run in field order, so only the first blank field shows a toast and
                // nothing is sent. A field that holds only spaces counts as blank under
                // StringUtils.isSpace.
                if (StringUtils.isSpace(s1)){
                    ToastUtils.showShortToast("请完善报修部门");
                }else if (StringUtils.isSpace(s2)){
                    ToastUtils.showShortToast("请完善报修地点");
                }else if (StringUtils.isSpace(s3)){
                    ToastUtils.showShortToast("请完善报修内容");
                }else {
                    JSONObject object = new JSONObject();
                    // A JSONException from put is only printed, and the request is still sent with
                    // whatever keys were added before it.
                    try {
                        object.put("uid",App.UserSp.getString("id"));
                        object.put("department",s1);
                        object.put("addr",s2);
                        object.put("content",s3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // finish runs only inside onSuccess, so the screen stays open until the call
                    // reports success.
                    XutilsPost(Constant.REPAIR, object.toString(), new ComBack() {
                        @Override
                        public void onSuccess(JSONObject object) throws JSONException {
                            ToastUtils.showShortToast("报修已提交");
                            finish();
                        }

                    });
                }
                break;
        }
    }
}

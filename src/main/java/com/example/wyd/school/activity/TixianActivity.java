/*
 * Collects a name and account details for a withdrawal request and posts them as a JSON body to
 * Constant.TX. The available amount arrives as the "ktx" extra and is only displayed. The name
 * field is prefilled from the stored user name. On status 1 the screen opens SuccessActivity with
 * type 5 and closes itself; otherwise the server's msg is shown as a toast.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TixianActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private Button but;
    private EditText et_name;
    private EditText et_connt;
    private TextView tv_ktx;
    private String ktx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        initView();
    }

    private void initView() {
        // getExtras() returns null when the intent carries no extras, and this line then throws,
        // so callers must pass "ktx".
        ktx = getIntent().getExtras().getString("ktx");
        iv_back = (ImageView) findViewById(R.id.tx_back);
        but = (Button) findViewById(R.id.tixian_but);
        et_name = (EditText) findViewById(R.id.tx_name);
        et_connt = (EditText) findViewById(R.id.tx_connt);
        tv_ktx = (TextView) findViewById(R.id.tixian_tv);
        tv_ktx.setText(ktx);
        // Prefilled from App.UserSp's "name" entry, passing "" as the default.
        et_name.setText(App.UserSp.getString("name", ""));


        but.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_back:
                finish();
                break;
            case R.id.tixian_but:
                String name = et_name.getText().toString();
                String connt = et_connt.getText().toString();
                // StringUtils.isSpace counts null, empty and whitespace-only text as blank, so a
                // name of only spaces stops here with a toast and nothing is sent.
                if (StringUtils.isSpace(name)) {
                    ToastUtils.showShortToast("请填写姓名");
                    break;
                }
                if (StringUtils.isSpace(connt)) {
                    ToastUtils.showShortToast("请填写账户信息");
                    break;
                }
                // The body holds uid from the stored id, info with the account text, and name.
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", App.UserSp.getString("id"));

                    object.put("info", connt);
                    object.put("name", name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                XutilsHelper.XutilsPost(Constant.TX, object.toString(), new XutilsHelper.ComBack() {
                    @Override
                    public void onSuccess(String result) throws JSONException {
                        JSONObject object = new JSONObject(result);
                        // Status 1 counts as accepted and replaces this screen with the success
                        // screen; any other status keeps the form open with the server's message.
                        if (object.getInt("status") == 1) {
                            ToastUtils.showShortToast("申请已提交，请耐心等待");
                            Intent intent = new Intent(TixianActivity.this, SuccessActivity.class);
                            intent.putExtra("type", 5);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showShortToast(object.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(String ex) throws JSONException {

                    }
                });
                break;
        }
    }
}

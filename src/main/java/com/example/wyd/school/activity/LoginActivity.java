/*
 * Logs a user in by phone and password, and routes to registration, the login_youke entry or
 * password recovery. A successful response is parsed into a UserBean, and its fields are copied
 * into App.UserSp, where other screens read them. After that, RongUtils.connect gets the returned
 * token and JPush gets an alias and tags, then the screen closes. A touch outside the focused
 * field also dismisses the soft keyboard.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.KeyboardUtils;
import com.example.wyd.school.Utils.RongUtils;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.bean.UserBean;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_pass;
    private Button   but;
    private TextView tv_reg, tv_forget, tv_youke;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }
    private void initView() {
        et_phone = (EditText) findViewById(R.id.login_phone);
        et_pass = (EditText) findViewById(R.id.login_pass);
        but = (Button) findViewById(R.id.login_commit);
        tv_reg = (TextView) findViewById(R.id.login_register);
        tv_forget = (TextView) findViewById(R.id.forget);
        tv_youke = (TextView) findViewById(R.id.login_youke);
        but.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_youke.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_commit:
                final String phone = et_phone.getText().toString();
                final String pass = et_pass.getText().toString();
                // Both fields must hold more than whitespace. Otherwise no request is sent and a
                // toast asks for both.
                if (!StringUtils.isSpace(phone) && !StringUtils.isSpace(pass)) {
                    showPro("正在登陆");
                    JSONObject object = new JSONObject();
                    // Neither key is null and both values are strings, so put does not throw here;
                    // the catch only satisfies the checked exception.
                    try {
                        object.put("phone", phone);
                        object.put("password", pass);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    XutilsHelper.XutilsPost(Constant.ACTION_LOGIN, object.toString(), new XutilsHelper.ComBack() {
                        @Override
                        public void onSuccess(String result) throws JSONException {
                            // The progress dialog is closed before parsing, so it is dismissed for
                            // every status. Statuses other than -2 and 1 do nothing else.
                            dismissPro();
                            JSONObject object = new JSONObject(result);
                            int status = object.getInt("status");
                            // A status of -2 carries a server message to show; a status of 1
                            // carries the user record in data.
                            if (status == -2) {
                                ToastUtils.showShortToast(object.getString("msg"));
                            } else if (status == 1) {
                                JSONObject data = object.getJSONObject("data");
                                // Every profile field is written to UserSp under the key other
                                // screens read, such as cid for the schedule request. The password
                                // saved is the one typed into the field, not a server value.
                                UserBean userBean = App.gson.fromJson(data.toString(), UserBean.class);
                                App.UserSp.putString("id", userBean.getId());
                                App.UserSp.putInt("role", userBean.getRole());
                                App.UserSp.putString("mid", userBean.getMid());
                                App.UserSp.putString("sid", userBean.getSid());
                                App.UserSp.putString("cid", userBean.getCid());
                                App.UserSp.putString("name", userBean.getName());
                                App.UserSp.putString("phone", userBean.getPhone());
                                App.UserSp.putString("pass", pass);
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
                                App.UserSp.putString("logo",userBean.getLogo());
                                App.UserSp.putInt("is_rz", userBean.getIs_rz());
                                ToastUtils.showShortToast("登录成功");
                                // The user id becomes the push alias and the sid value becomes the
                                // only tag, so pushes can reach one user or everyone sharing that
                                // sid.
                                RongUtils.connect(userBean.getToken());
                                Set<String> tags = new HashSet<>();
                                tags.add(userBean.getSid());
                                JPushInterface.setAliasAndTags(LoginActivity.this, userBean.getId(),tags, new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int i, String s, Set<String> set) {
                                        LogUtils.i(s);
                                        LogUtils.i(set.toString());
                                    }
                                });
                                // finish runs right after the push setup call is made, without
                                // waiting for gotResult.
                                finish();
                            }
                        }
                        @Override
                        public void onError(String ex) throws JSONException {
                            ToastUtils.showShortToast("访问失败");
                            dismissPro();
                        }
                    });
                } else {
                    ToastUtils.showShortToast("请完善手机号或密码");
                }
                break;
            case R.id.login_register:
                // Registration and the login_youke entry open the same ChooseActivity, told apart
                // only by the type extra, 1 or 2.
                Intent register = new Intent(this, ChooseActivity.class);
                register.putExtra("type", 1);
                startActivity(register);
                break;
            case R.id.login_youke:
                Intent youke = new Intent(this, ChooseActivity.class);
                youke.putExtra("type", 2);
                startActivity(youke);
                break;
            case R.id.forget:
                // type 1 is passed to AccountSafeActivity for the forgotten-password path.
                Intent forget = new Intent(this, AccountSafeActivity.class);
                forget.putExtra("type",1);
                startActivity(forget);
                break;
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {//隐藏键盘
        // Only the initial finger-down is checked. KeyboardUtils decides from the focused view and
        // the touch point whether to hide the keyboard, and the event always goes on to super so
        // views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtils.isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}

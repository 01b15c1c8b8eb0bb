/*
 * Registers a new account in two phases driven by the SMSSDK verification-code service. Tapping
 * the code button checks the phone number, starts a countdown on that button and asks the SDK to
 * send a code. Tapping commit checks the agreement box and the form, then submits the code. SDK
 * results arrive in the EventHandler, which forwards them as numbered messages to handler, and
 * only a successful code submission leads to the registration POST. phonenum, password and
 * extension are shared between onClick and handler, so a code must be requested before commit can
 * go further.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.KeyboardUtils;
import com.example.wyd.school.Utils.TimeCountUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_yzm;
    private EditText et_pass;
    private EditText et_extension;
    private TextView tv_xieyi;
    private EditText et_pass_agin;
    private Button but_yzm;
    private Button but_reg_commit;
    private CheckBox cb;
    private TimeCountUtil timeCountUtil;
    /**
     * Kept so onDestroy can unregister the same instance that initView registered.
     */
    private EventHandler eh;
    /**
     * Set only when the code button is tapped; commit treats null as no code requested yet, and
     * the registration request sends this stored value rather than the phone field's current text.
     */
    private String phonenum;
    private String password;
    private String extension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        et_phone = (EditText) findViewById(R.id.reg_connt);
        et_yzm = (EditText) findViewById(R.id.reg_yzm);
        et_pass = (EditText) findViewById(R.id.reg_pass);
        et_extension = (EditText) findViewById(R.id.et_extension);
        tv_xieyi = (TextView) findViewById(R.id.reg_tv_xy);
        et_pass_agin = (EditText) findViewById(R.id.reg_pass_agin);
        but_yzm = (Button) findViewById(R.id.reg_but_yzm);
        but_reg_commit = (Button) findViewById(R.id.reg_commit);
        cb = (CheckBox) findViewById(R.id.reg_cb);
        but_yzm.setOnClickListener(this);
        but_reg_commit.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
        SMSSDK.initSDK(this, Constant.APPKEY, Constant.APPSECRET);
        eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Any result other than complete, from either request, is sent as message 2; the
                // message numbers 1 to 3 must match the cases in handler.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //提交验证码成功
                        handler.sendEmptyMessage(3);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        //获取验证码成功
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        };
        //注册监听器
        SMSSDK.registerEventHandler(eh);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reg_but_yzm:
                phonenum = et_phone.getText().toString();
                // The countdown and the SDK request start only for a number that passes the simple
                // mobile check, and the country code is always "+86".
                if (RegexUtils.isMobileSimple(phonenum)) {
                    timeCountUtil = new TimeCountUtil(this, 60000 , 1000, but_yzm,"add");//参数依次为总时长,间隔时长,以及显示倒计时的Button
                    timeCountUtil.start();
                    //获取验证码
                    SMSSDK.getVerificationCode("+86", phonenum);
                } else {
                    ToastUtils.showShortToast("请输入正确的手机号码");
                }
                break;
            case R.id.reg_tv_xy:
                Intent intent = new Intent(this, SysArtActivity.class);
                startActivity(intent);
                break;
            case R.id.reg_commit:
                // Checks run in a fixed order and stop at the first failure with its own toast:
                // agreement, code, both passwords, equal passwords, then a requested code. For
                // example, password abc with confirmation abd shows the mismatch toast and submits
                // nothing.
                if(!cb.isChecked()){
                   ToastUtils.showShortToast("请同意用户服务协议");
                }else{
                    String code = et_yzm.getText().toString();
                    password = et_pass.getText().toString();
                    extension = et_extension.getText().toString();
                    String pass_agin = et_pass_agin.getText().toString();
                    if (!StringUtils.isSpace(code)) {
                        if (!StringUtils.isSpace(password) && !StringUtils.isSpace(pass_agin)) {
                            if (StringUtils.equals(password, pass_agin)) {
                                if (phonenum != null) {
                                    //提交验证码
                                    SMSSDK.submitVerificationCode("+86", phonenum, code);
                                } else {
                                    ToastUtils.showShortToast("请先获取验证码");
                                }
                            } else {
                                ToastUtils.showShortToast("两次密码不一致");
                            }
                        } else {
                            ToastUtils.showShortToast("请填写密码");
                        }
                    } else {
                        ToastUtils.showShortToast("请填写验证码");
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Created with the activity, so messages posted from the SDK callback are handled on that
     * thread, where the toasts and activity starts run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtils.showShortToast("短信已发送至手机");
            } else if (msg.what == 2) {
                ToastUtils.showShortToast("验证码错误");
            } else if (msg.what == 3) {
                // Message 3 means the SDK accepted the code, and only then is the account data
                // sent; sid is read from App.UserSp.
                JSONObject object = new JSONObject();
                try {
                    object.put("phone", phonenum);
                    object.put("password", password);
                    object.put("sid",App.UserSp.getString("sid"));
                    // extension was read on the commit tap before the code was submitted, so here
                    // it holds that field's text, which may be empty.
                    if(extension!=null)
                        object.put("extension",extension);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On success the id inside the response's data object is saved to App.UserSp, the
                // phone and password are passed to AuthenticationActivity, and finish() removes
                // this screen from the back stack.
                XutilsPost(Constant.ACTION_REGISTER, object.toString(), new ComBack() {
                    @Override
                    public void onSuccess(JSONObject object) throws JSONException {
                        ToastUtils.showShortToast("注册成功");
                        JSONObject data =object.getJSONObject("data");
                        App.UserSp.putString("id",data.getString("id"));
                        Intent i = new Intent(RegisterActivity.this, AuthenticationActivity.class);
                        i.putExtra("phone",phonenum);
                        i.putExtra("pass",password);
                        startActivity(i);
                        finish();
                    }
                });
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch-down is examined; when KeyboardUtils decides the keyboard should hide for
        // the focused view, it is hidden, and the event is always passed on to super so normal
        // touch handling continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtils.isShouldHideKeyboard(v, ev)) {

                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the handler added in initView so the SDK stops delivering callbacks to this
        // finished activity.
        SMSSDK.unregisterEventHandler(eh);
    }
}

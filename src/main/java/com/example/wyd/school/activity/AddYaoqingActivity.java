/*
 * Adds a parent by phone number after SMS verification. The code button checks the number, starts
 * a countdown and requests an SMS code. The commit button submits the typed code once a number has
 * been captured. The registered SMSSDK EventHandler forwards each outcome as a message to a
 * main-thread Handler. Messages 1 and 2 show toasts. Message 3 arrives after a verified code and
 * posts the user id, phone and YaoqingActivity.type to the add-parent endpoint, then opens
 * SuccessActivity with type 2 and finishes. The handler is unregistered on success and in
 * onDestroy.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.TimeCountUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加家长
 */
public class AddYaoqingActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;

    private EditText et_phone,et_yzm;
    private Button but_commit,but_yzm;
    private TimeCountUtil timeCountUtil;
    private String phonenum;
    private EventHandler eh;

    /**
     * The server request is also started from this handler on the main thread, so the SDK callback
     * only has to send message 3.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                ToastUtils.showShortToast("短信已发送至手机");
            }else if(msg.what==2){
                ToastUtils.showShortToast("验证码错误");
            }else if(msg.what==3){
                JSONObject object = new JSONObject();
                try {
                    object.put("uid",App.UserSp.getString("id"));
                    object.put("phone",phonenum);
                    // Sends the static type field of YaoqingActivity as it stands when message 3
                    // is handled.
                    object.put("type",YaoqingActivity.type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                XutilsPost(Constant.ADDPARENT, object.toString(), new ComBack() {
                    @Override
                    public void onSuccess(JSONObject object) throws JSONException {
                        // The server's msg is toasted and the success screen opens whatever the
                        // server's status value is.
                        ToastUtils.showShortToast(object.getString("msg"));
                        Intent intent = new Intent(AddYaoqingActivity.this,SuccessActivity.class);
                        intent.putExtra("type",2);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_yaoqing);
        initView();
    }

    private void initView() {
        iv_back=(ImageView)findViewById(R.id.addyaoqing_back);
        iv_back.setOnClickListener(this);
        et_phone=(EditText)findViewById(R.id.add_et_connt);
        et_yzm=(EditText)findViewById(R.id.add_et_yzm);
        but_yzm=(Button)findViewById(R.id.add_but_yzm);
        but_commit=(Button)findViewById(R.id.add_but_commit);

        but_yzm.setOnClickListener(this);
        but_commit.setOnClickListener(this);

        //SMSSDK注册
        SMSSDK.initSDK(this, Constant.APPKEY, Constant.APPSECRET);
        eh=new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        // Stops later SMS events from reaching this handler once the code is
                        // verified.
                        SMSSDK.unregisterEventHandler(this);
                        handler.sendEmptyMessage(3);
                    }else if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                        handler.sendEmptyMessage(1);

                    }
                }else{
                    // A failed code request or a failed submit both show the wrong-code toast.
                    handler.sendEmptyMessage(2);
                }

            }
        };
        SMSSDK.registerEventHandler(eh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addyaoqing_back:
                finish();
                break;
            case R.id.add_but_yzm:
                phonenum=et_phone.getText().toString();
                //是否为手机号
                boolean phone= RegexUtils.isMobileSimple(phonenum);
                if(phone){
                    //开始倒计时
                    timeCountUtil = new TimeCountUtil(this,60000, 1000, but_yzm,"login");
                    timeCountUtil.start();
                    SMSSDK.getVerificationCode("+86",phonenum);

                }else{
                    ToastUtils.showShortToast("请输入正确的手机号码");
                }
                break;
            case R.id.add_but_commit:
                String code=et_yzm.getText().toString();
                if(StringUtils.isSpace(code)){
                    ToastUtils.showShortToast("请填写验证码");
                }else{
                    // phonenum is set only by a code request, so pressing commit before requesting
                    // a code shows a prompt instead of submitting.
                    if(phonenum!=null){
                        SMSSDK.submitVerificationCode("+86",phonenum,code);
                    }else{
                        ToastUtils.showShortToast("请先获取验证码");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the SDK no longer holds this handler after
        // the screen closes.
        SMSSDK.unregisterEventHandler(eh);
    }
}

/*
 * Lets a signed-in user bind a new phone number through SMS verification and then saves that
 * number on the server. The code button checks the number, starts a countdown on itself and asks
 * SMSSDK to text a code. The commit button submits the typed code for the same number. SMSSDK
 * reports each outcome to the registered EventHandler, which sends toasts through a main-thread
 * Handler. After a verified code it posts the phone and stored user id, caches the phone when
 * status is 1 and opens the success screen. The handler is registered in initView and unregistered
 * both on success and in onDestroy.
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
import com.example.wyd.school.Utils.DialogUtils;
import com.example.wyd.school.Utils.TimeCountUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号安全-提交验证码
 */
public class AccountSafe2Activity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private EditText et_phone,et_yzm;
    private Button but_yzm,but_commit;
    private TimeCountUtil timeCountUtil;

    /**
     * Number captured when a code was requested. The later submit and the server post both use
     * this value, not the field's current text, so an edit made after requesting has no effect
     * until the code button is pressed again.
     */
    private String phonenum;
    private EventHandler eh;

    /**
     * Created while the activity is built on the main thread, so it is bound to the main looper
     * and lets SMSSDK callbacks show toasts on the UI thread; what 1 means the code was sent, 2
     * means an SMS operation failed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                ToastUtils.showShortToast("短信已发送至手机");
            }else if(msg.what==2){
                ToastUtils.showShortToast("验证码错误");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        initView();
    }

    private void initView() {
        iv_back=(ImageView)findViewById(R.id.safe_back);
        et_phone=(EditText)findViewById(R.id.safe_connt);
        et_yzm=(EditText)findViewById(R.id.safe_yzm);

        but_yzm=(Button)findViewById(R.id.safe_but_yzm);
        but_commit=(Button)findViewById(R.id.safe_commit);

        iv_back.setOnClickListener(this);
        but_yzm.setOnClickListener(this);
        but_commit.setOnClickListener(this);

        //SMSSDK注册
        SMSSDK.initSDK(this, Constant.APPKEY, Constant.APPSECRET);
        eh=new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Any result other than complete, whether for requesting or for submitting a code,
                // lands in the else branch and is shown as a wrong-code toast.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        // Stops further SMS events from reaching this handler once the code is
                        // verified, before the server request starts.
                        SMSSDK.unregisterEventHandler(this);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("phone",phonenum);
                            // The user id is read from the app-wide user preferences, so the
                            // request carries whatever id was stored there earlier.
                            object.put("id",App.UserSp.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        XutilsPost(Constant.PHONE, object.toString(), new ComBack() {
                            @Override
                            public void onSuccess(JSONObject object) throws JSONException {
                                ToastUtils.showShortToast(object.getString("msg"));
                                // The local phone is updated only when the server reports status
                                // 1, but the server's msg is toasted and the success screen opens
                                // whatever the status is.
                                if (object.getInt("status") == 1) App.UserSp.putString("phone", phonenum);
                                Intent intent=new Intent(AccountSafe2Activity.this,SuccessActivity.class);
                                // type 1 tells SuccessActivity that the phone-binding flow
                                // finished; AddYaoqingActivity passes 2 for its own flow.
                                intent.putExtra("type",1);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }else if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                        handler.sendEmptyMessage(1);

                    }
                }else{
                    handler.sendEmptyMessage(2);
                }

            }
        };
        SMSSDK.registerEventHandler(eh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.safe_back:
                // Back does not finish this screen directly; it goes through the app's dialog
                // helper instead.
                DialogUtils.CvDialog(AccountSafe2Activity.this);
                break;
            case R.id.safe_but_yzm:
                phonenum=et_phone.getText().toString();
                //是否为手机号
                boolean phone=RegexUtils.isMobileSimple(phonenum);
                if(phone){
                    //开始倒计时
                    timeCountUtil = new TimeCountUtil(this,60000, 1000, but_yzm,"add");
                    timeCountUtil.start();
                    // Numbers are always sent with the +86 country code. The check above only uses
                    // a simple mobile-number pattern.
                    SMSSDK.getVerificationCode("+86",phonenum);

                }else{
                    ToastUtils.showShortToast("请输入正确的手机号码");
                }
                break;
            case R.id.safe_commit:
                String code=et_yzm.getText().toString();
                if(StringUtils.isSpace(code)){
                    ToastUtils.showShortToast("请填写验证码");
                }else if(phonenum!=null){
                    SMSSDK.submitVerificationCode("+86",phonenum,code);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the SDK no longer holds this handler, which
        // refers to the activity, after the screen closes.
        SMSSDK.unregisterEventHandler(eh);
    }
}

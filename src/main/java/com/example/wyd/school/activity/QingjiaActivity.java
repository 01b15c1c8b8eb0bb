/*
 * Collects a leave request: a reason typed into the text field, plus start and end dates picked
 * from two year-month-day pickers, then posts them to the LEAVEADD endpoint through BaseActivity's
 * XutilsPost. The pickers write each choice to a visible label and to date1 or date2 as epoch
 * milliseconds, and the commit handler reads those fields, so both dates must be picked before
 * submitting. A success callback closes the screen. The record link opens QjRecordActivity with
 * type 1, and touches outside the focused field hide the keyboard.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.KeyboardUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class QingjiaActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv1,tv2,tv_jl;
    private ImageView iv_back;
    private Button but;
    private LinearLayout ll1;
    private LinearLayout ll2;
    private EditText et;
    /**
     * Epoch milliseconds of the chosen start date; 0 means none has been picked yet and blocks
     * submission. date2 holds the end date the same way.
     */
    private long date1=0;
    private long date2=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qingjia);
        initView();
    }

    /**
     * Binds the views and routes all five clickable ones to this activity's onClick, which tells
     * them apart by view id.
     */
    private void initView() {
        iv_back= (ImageView) findViewById(R.id.qj_back);
        ll1= (LinearLayout) findViewById(R.id.qj_ll1);
        ll2= (LinearLayout) findViewById(R.id.qj_ll2);
        but= (Button) findViewById(R.id.qj_commit);
        tv1= (TextView) findViewById(R.id.qj_datestar1);
        tv2= (TextView) findViewById(R.id.qj_datestar2);
        tv_jl= (TextView) findViewById(R.id.qj_tv_jl);
        et= (EditText) findViewById(R.id.qj_et);
        iv_back.setOnClickListener(this);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        but.setOnClickListener(this);
        tv_jl.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.qj_back:
                finish();
                break;
            case R.id.qj_tv_jl:
                Intent intent=new Intent(this,QjRecordActivity.class);
                // Type 1 makes QjRecordActivity load the current user's own requests through
                // getData1.
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.qj_ll1:
                // A new picker is built on every tap. Picking again overwrites both the label and
                // date1, so the last choice wins.
                TimePickerView pvTime1 = new TimePickerView.Builder(this,new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv1.setText(TimeUtils.date2String(date,"yyyy-MM-dd"));
                        date1=TimeUtils.date2Millis(date);
                    }
                })
                        .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                        .gravity(Gravity.CENTER)
                        .build();
                pvTime1.show();
                break;
            case R.id.qj_ll2:
                TimePickerView pvTime2 = new TimePickerView.Builder(this,new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv2.setText(TimeUtils.date2String(date,"yyyy-MM-dd"));
                        date2=TimeUtils.date2Millis(date);
                    }
                })
                        .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                        .gravity(Gravity.CENTER)
                        .build();
                pvTime2.show();
                break;
            case R.id.qj_commit:
                String et_contant=et.getText().toString();
                // isSpace treats whitespace-only text like empty text, so a reason made only of
                // spaces is refused.
                if(StringUtils.isSpace(et_contant)){
                    ToastUtils.showShortToast("请填写请假事由");
                    return;
                }
                // The checks run in the order reason, start, end, so only the first missing item
                // is reported and nothing is sent.
                if(date1==0){
                    ToastUtils.showShortToast("请选择开始时间");
                    return;
                }
                if(date2==0){
                    ToastUtils.showShortToast("请选择结束时间");
                    return ;
                }
                // The body carries the user id from App.UserSp, both dates as milliseconds under
                // star_time and end_time, and the reason text as typed.
                JSONObject object=new JSONObject();
                try {
                    object.put("uid", App.UserSp.getString("id"));
                    object.put("star_time",date1);
                    object.put("end_time", date2);
                    object.put("reason",et_contant);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // finish runs only inside onSuccess, so the screen stays open with the entered
                // data until the post reports success.
                XutilsPost(Constant.LEAVEADD, object.toString(), new BaseActivity.ComBack() {
                    @Override
                    public void onSuccess(JSONObject object) throws JSONException {
                        ToastUtils.showShortToast("提交成功，等待班主任审核");
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
       // Only ACTION_DOWN is checked. Every event still goes on to super, so the tapped view still
       // receives it.
       if (ev.getAction()==MotionEvent.ACTION_DOWN){
           View v = getCurrentFocus();
           if (KeyboardUtils.isShouldHideKeyboard(v, ev)) {
               InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
           }
       }
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Creates one education-background entry for a resume. The user types a school name, picks a
 * degree from a fixed list in an action sheet, and picks start and end months with year-month
 * pickers. Each row layout shares a click case with its text view, so tapping anywhere on a row
 * opens the same picker. Save posts the user id, type "3" and these values to EDITFULLTWO and
 * closes the screen on status 1. A touch outside the focused EditText hides the keyboard, using a
 * local bounds test.
 */
package com.example.wyd.school.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.DialogUtils;
import com.example.wyd.school.Utils.XutilsHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建教育背景
 */
public class CVall_jybjActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back;
    private EditText et_name;
    private LinearLayout ll1, ll2, ll3, ll4;
    private TextView tv_nature, tv_addtime, tv_endtime;
    private TextView tv_save;
    private String name;
    private String nature, add_time, end_time;
    /**
     * The array order is the action sheet order, so a clicked position indexes straight into this
     * array.
     */
    private String[] natures = new String[]{"初中", "中技", "高中", "中专", "大专", "本科", "硕士", "博士", "其他"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvall_jybj);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.back);
        et_name = (EditText) findViewById(R.id.et_name);
        ll1 = (LinearLayout) findViewById(R.id.jybj_ll1);
        ll2 = (LinearLayout) findViewById(R.id.jybj_ll2);
        ll3 = (LinearLayout) findViewById(R.id.jybj_ll3);
        ll4 = (LinearLayout) findViewById(R.id.jybj_ll4);
        tv_nature = (TextView) findViewById(R.id.tv_nature);
        tv_addtime = (TextView) findViewById(R.id.tv_addtime);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        tv_save = (TextView) findViewById(R.id.jybj_save);

        iv_back.setOnClickListener(this);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
        tv_nature.setOnClickListener(this);
        tv_addtime.setOnClickListener(this);
        tv_endtime.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                DialogUtils.CvDialog(this);
                break;
            case R.id.jybj_ll1:
            case R.id.tv_nature:
                // No cancel button is passed, but setCancelable(true) still lets the sheet be
                // dismissed without a choice, leaving nature unchanged.
                new AlertView(
                        "学历/学位", null, null,
                        null,
                        natures, this,
                        AlertView.Style.ActionSheet,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                LogUtils.i(natures.length + "*****" + position);
                                // Positions at or past the array length are ignored, so only a
                                // real list entry can set nature.
                                if (position < natures.length) {
                                    tv_nature.setText(natures[position]);
                                    nature = natures[position];
                                }

                            }
                        }).setCancelable(true).show();

                break;
            case R.id.jybj_ll2:
            case R.id.tv_addtime:
                TimePickerView pvTime1 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Both start and end months use yyyy-MM and are sent as add_time and
                        // end_time.
                        tv_addtime.setText(TimeUtils.date2String(date, "yyyy-MM"));
                        add_time = TimeUtils.date2String(date, "yyyy-MM");

                    }
                })
                        .setType(TimePickerView.Type.YEAR_MONTH)
                        .build();
                pvTime1.show();
                break;
            case R.id.jybj_ll3:
            case R.id.tv_endtime:
                TimePickerView pvTime2 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_endtime.setText(TimeUtils.date2String(date, "yyyy-MM"));
                        end_time = TimeUtils.date2String(date, "yyyy-MM");

                    }
                })
                        .setType(TimePickerView.Type.YEAR_MONTH)
                        .build();
                pvTime2.show();
                break;
            case R.id.jybj_save:
                // A school name is the only required input. Empty or whitespace-only text shows a
                // toast and sends nothing.
                name = et_name.getText().toString();
                if (StringUtils.isSpace(name)) {
                    ToastUtils.showShortToast("请完善学校名称");
                    return;
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", App.UserSp.getString("id"));
                    // Type "3" and EDITFULLTWO separate this request from the personal-information
                    // save. A degree or month never picked stays null and is dropped from the
                    // object.
                    object.put("type", "3");
                    object.put("name", name);
                    object.put("nature", nature);
                    object.put("add_time", add_time);
                    object.put("end_time", end_time);
                    XutilsHelper.XutilsPost(Constant.EDITFULLTWO, object.toString(), new XutilsHelper.ComBack() {
                        @Override
                        public void onSuccess(String result) throws JSONException {
                            LogUtils.i(result);
                            JSONObject object = new JSONObject(result);
                            // Only status 1 is acted on. Any other status, or an error reaching
                            // the empty onError, leaves the screen open with no message.
                            if (object.getInt("status") == 1) {
                                ToastUtils.showShortToast("保存成功");
                                finish();
                            }
                        }

                        @Override
                        public void onError(String ex) throws JSONException {

                        }
                    });

                } catch (JSONException e) {
                    // If building the JSON fails, the request is not sent.
                    e.printStackTrace();
                }
                break;
        }

    }

    //根据焦点坐标去判断弹出键盘是否隐藏
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // The helper returns false for a null focus, so v is non-null whenever getWindowToken
            // is reached.
            if (isShouldHideKeyboard(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * rectangle in window coordinates. For example, with the EditText at left 100, top 200, width
     * 300 and height 50, a touch counts as inside only for 100 < x < 400 and 200 < y < 250. The
     * comparisons are strict, so a touch at exactly x 100 counts as outside and hides the
     * keyboard.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
        return false;
    }
}

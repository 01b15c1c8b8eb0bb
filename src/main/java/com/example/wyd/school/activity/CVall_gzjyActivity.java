/*
 * Form for one resume entry with a name, a second text field, a description and a start and end
 * month, posted to EDITFULLTWO. The part array provides the type code, the title and the hints. A
 * subclass swaps it in its constructor, which runs after this field's initializer and before
 * onCreate reads it. The screen closes only when the reply status is 1.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * 创建工作经验, saved through EDITFULLTWO like the education part.
 */
public class CVall_gzjyActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The EDITFULLTWO type, the title, then the names of the name, nature and desc fields.
     */
    protected String[] part = {"4", "工作经验", "公司名称", "职位名称", "工作描述"};
    private EditText et_name, et_nature, et_desc;
    private TextView tv_addtime, tv_endtime;
    /**
     * Both stay null until picked, and org.json's put drops a key whose value is null, so an
     * unpicked month is left out of the request.
     */
    private String add_time, end_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvall_gzjy);
        ((TextView) findViewById(R.id.gzjy_title)).setText(part[1]);
        et_name = (EditText) findViewById(R.id.et_name);
        et_nature = (EditText) findViewById(R.id.et_nature);
        et_desc = (EditText) findViewById(R.id.et_desc);
        et_name.setHint(part[2]);
        et_nature.setHint(part[3]);
        et_desc.setHint(part[4]);
        tv_addtime = (TextView) findViewById(R.id.tv_addtime);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.gzjy_ll2).setOnClickListener(this);
        findViewById(R.id.gzjy_ll3).setOnClickListener(this);
        findViewById(R.id.gzjy_save).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back asks for confirmation before finishing, so typed text is not lost by
                // accident.
                DialogUtils.CvDialog(this);
                break;
            case R.id.gzjy_ll2:
            case R.id.gzjy_ll3:
                // Both rows open the same month picker, and the captured view decides which field
                // receives the result.
                new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The yyyy-MM pattern stores the month as a four-digit year, a dash and a
                        // two-digit month.
                        String time = TimeUtils.date2String(date, "yyyy-MM");
                        if (view.getId() == R.id.gzjy_ll2) {
                            add_time = time;
                            tv_addtime.setText(time);
                        } else {
                            end_time = time;
                            tv_endtime.setText(time);
                        }
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH).build().show();
                break;
            case R.id.gzjy_save:
                String name = et_name.getText().toString();
                // isSpace is true for null, empty or whitespace-only text, so only the name is
                // required; the other fields may be blank.
                if (StringUtils.isSpace(name)) {
                    ToastUtils.showShortToast("请完善" + part[2]);
                    return;
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", App.UserSp.getString("id"));
                    object.put("type", part[0]);
                    object.put("name", name);
                    object.put("nature", et_nature.getText().toString());
                    object.put("add_time", add_time);
                    object.put("end_time", end_time);
                    object.put("desc", et_desc.getText().toString());
                    XutilsHelper.XutilsPost(Constant.EDITFULLTWO, object.toString(), new XutilsHelper.ComBack() {
                        @Override
                        public void onSuccess(String result) throws JSONException {
                            LogUtils.i(result);
                            // Any status other than 1 leaves the screen open with no message.
                            if (new JSONObject(result).getInt("status") == 1) {
                                ToastUtils.showShortToast("保存成功");
                                finish();
                            }
                        }

                        @Override
                        public void onError(String ex) throws JSONException {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}

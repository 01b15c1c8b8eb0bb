/*
 * Shows a résumé checklist of six sections, each a row that opens its own edit screen, with a
 * status label for each row. getData posts the stored user id and sets each label from the
 * matching numeric flag, "1" to "6", in the reply's "data" object. It runs in onCreate after
 * initView and again in onRestart, so the labels are reloaded when this activity restarts after a
 * section screen. The back image and all six rows share one onClick that switches on the view id.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class CV_allActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    /**
     * Six tappable rows, each opening one section screen. tv_1 to tv_6 are the status labels,
     * filled from keys "1" to "6" in the same order.
     */
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;
    private LinearLayout ll_4;
    private LinearLayout ll_5;
    private LinearLayout ll_6;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cv_all);
        initView();
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getData();
    }

    /**
     * Runs again when the user returns from a section screen, so the labels show what was saved.
     */
    private void getData() {
        JSONObject object = new JSONObject();
        try {
            // The try covers both building the body and the post. Only put can throw the caught
            // JSONException here, because an exception thrown inside onSuccess goes to whatever
            // invokes the callback.
            object.put("uid",App.UserSp.getString("id"));
            XutilsPost(Constant.CHECK_FULL, object.toString(), new ComBack() {
                @Override
                public void onSuccess(JSONObject object) throws JSONException {
                    // All six getInt calls run before any label changes, so a missing or
                    // non-numeric key throws and leaves every label as it was.
                    JSONObject data = object.getJSONObject("data");
                    int s1 = data.getInt("1");
                    int s2 = data.getInt("2");
                    int s3 = data.getInt("3");
                    int s4 = data.getInt("4");
                    int s5 = data.getInt("5");
                    int s6 = data.getInt("6");
                    // A flag of exactly 1 sets the first text. Any other value sets the second
                    // text and switches the label to the R.color.ju colour.
                    if (s1 == 1){
                        tv_1.setText("完整");
                    }else {
                        tv_1.setText("待完善");
                        tv_1.setTextColor(getResources().getColor(R.color.ju));
                    }
                    if (s2 == 1){
                        tv_2.setText("完整");
                    }else {
                        tv_2.setText("待完善");
                        tv_2.setTextColor(getResources().getColor(R.color.ju));
                    }
                    if (s3 == 1){
                        tv_3.setText("完整");
                    }else {
                        tv_3.setText("待完善");
                        tv_3.setTextColor(getResources().getColor(R.color.ju));
                    }
                    if (s4 == 1){
                        tv_4.setText("完整");
                    }else {
                        tv_4.setText("待完善");
                        tv_4.setTextColor(getResources().getColor(R.color.ju));
                    }
                    if (s5 == 1){
                        tv_5.setText("完整");
                    }else {
                        tv_5.setText("待完善");
                        tv_5.setTextColor(getResources().getColor(R.color.ju));
                    }
                    if (s6 == 1){
                        tv_6.setText("完整");
                    }else {
                        tv_6.setText("待完善");
                        tv_6.setTextColor(getResources().getColor(R.color.ju));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views by id and routes the back image and the six rows to this activity's onClick.
     */
    private void initView() {
        iv_back = (ImageView)findViewById(R.id.back);
        ll_1 = (LinearLayout)findViewById(R.id.ll_grxx);
        ll_2 = (LinearLayout)findViewById(R.id.ll_qzyx);
        ll_3 = (LinearLayout)findViewById(R.id.ll_jybj);
        ll_4 = (LinearLayout)findViewById(R.id.ll_gzjy);
        ll_5 = (LinearLayout)findViewById(R.id.ll_xmjy);
        ll_6 = (LinearLayout)findViewById(R.id.ll_zwpj);
        tv_1 = (TextView)findViewById(R.id.tv_1);
        tv_2 = (TextView)findViewById(R.id.tv_2);
        tv_3 = (TextView)findViewById(R.id.tv_3);
        tv_4 = (TextView)findViewById(R.id.tv_4);
        tv_5 = (TextView)findViewById(R.id.tv_5);
        tv_6 = (TextView)findViewById(R.id.tv_6);

        iv_back.setOnClickListener(this);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);
        ll_5.setOnClickListener(this);
        ll_6.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each row starts a new instance of its section activity. When the user comes back and
        // this activity restarts, onRestart reloads the flags.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.ll_grxx:
                Intent intent1 = new Intent(this,CVall_grxxActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_qzyx:
                Intent intent2 = new Intent(this,CVall_qzyxActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_jybj:
                Intent intent3 = new Intent(this,CVlv_jybj.class);
                startActivity(intent3);
                break;
            case R.id.ll_gzjy:
                Intent intent4 = new Intent(this,CVall_gzjyActivity.class);
                startActivity(intent4);
                break;
            case R.id.ll_xmjy:
                Intent intent5 = new Intent(this,CVall_xmjyActivity.class);
                startActivity(intent5);
                break;
            case R.id.ll_zwpj:
                Intent intent6 = new Intent(this,CVall_zwpjActivity.class);
                startActivity(intent6);
                break;

        }
    }
}

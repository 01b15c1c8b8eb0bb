/*
 * Shows a teacher's sign-in summary for one day. getData posts the user id and a millisecond time
 * to Constant.GETTEACHE, then fills three count labels and the class name and draws a ring chart
 * of zc, cd and qk. Picking a date stores it in time and reloads. Each of the three rows opens
 * SignListActivity with its own type and that time, unless the row's label shows zero. Because the
 * click checks read the labels, row gating always follows the last successful response.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONException;
import org.json.JSONObject;

public class SignTeachActivity extends AppCompatActivity implements View.OnClickListener {

    private PieChartView pieChartView;
    private ImageView iv_back;
    private PieChartData piedata;
    private TextView tv_zc, tv_cd, tv_qk, tv_name, tv_pick;
    private LinearLayout ll1, ll2, ll3;
    private int num;
    private int zc;
    private int cd;
    private int qk;
    private int wk;
    private String name;
    private TextView tv_qjlb;
    private TextView tv_qjjl;
    /**
     * Starts at creation time and is replaced by each picked date. It is the value passed to the
     * list screens; the first load in onCreate takes its own fresh "now" rather than this field.
     */
    private long time = TimeUtils.getNowTimeMills();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_teach);
        // initView must run before getData, because the response callback writes into the views it
        // finds.
        initView();
        getData(TimeUtils.getNowTimeMills());

    }

    /**
     * Builds a JSON body of uid and time, posts it, and on status 1 updates the fields, labels and
     * chart together; any other status only shows the server's msg.
     */
    private void getData(long nowTime) {

        JSONObject object = new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
            object.put("time", nowTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.GETTEACHE, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object = new JSONObject(result);
                if (object.getInt("status") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    // All five ints are read before any label is touched, so a missing key throws
                    // before the screen changes, although the count fields read earlier in this
                    // sequence are already overwritten.
                    num = data.getInt("num");
                    zc = data.getInt("zc");
                    cd = data.getInt("cd");
                    qk = data.getInt("qk");
                    wk = data.getInt("wk");
                    name = data.getString("specialty") + "-" + data.getString("class");
                    // The counts are written as plain integer text because onClick parses these
                    // labels back with Integer.parseInt to decide whether a row may open.
                    tv_zc.setText(zc + "");
                    tv_cd.setText(cd + "");
                    tv_qk.setText(qk + "");
                    tv_name.setText(name);
                    // Slices go in the order zc, cd, qk; wk and num are not drawn. For example,
                    // zc=30, cd=5 and qk=5 give 75%, 12.5% and 12.5% of the ring.
                    List<SliceValue> values = new ArrayList<SliceValue>();
                    SliceValue sliceValue1 = new SliceValue(zc, getResources().getColor(R.color.home));
                    SliceValue sliceValue2 = new SliceValue(cd, getResources().getColor(R.color.ju));
                    SliceValue sliceValue3 = new SliceValue(qk, getResources().getColor(R.color.colorAccent));
                    values.add(sliceValue1);
                    values.add(sliceValue2);
                    values.add(sliceValue3);
                    // A new PieChartData on every load means the center text from an earlier day
                    // never carries over. This matters because the rest-day branch sets no second
                    // line.
                    piedata = new PieChartData();
                    piedata.setValues(values);
                    piedata.setHasLabels(false);
                    piedata.setHasLabelsOnlyForSelected(false);
                    piedata.setHasLabelsOutside(false);// 饼图不显示文字
                    piedata.setHasCenterCircle(true);// 显示成圆环

                    // When wk equals num, only the single rest-day line is shown, for example
                    // num=40 and wk=40. Otherwise the second line shows zc over num, such as
                    // "30/40".
                    if (wk == num) {
                        piedata.setCenterText1("今日休息");// 设置饼状图中间的大号文字
                        // The dimension resource is in pixels and is converted to sp with
                        // scaledDensity, because the chart expects center-text sizes in sp.
                        piedata.setCenterText1FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity, (int) getResources().getDimension(R.dimen.x9)));
                    } else {
                        piedata.setCenterText1("正常签到/总人数");// 设置饼状图中间的大号文字
                        piedata.setCenterText1FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity, (int) getResources().getDimension(R.dimen.x9)));
                        piedata.setCenterText2(zc + "/" + num);
                        piedata.setCenterText2FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity, (int) getResources().getDimension(R.dimen.x12)));
                    }

                    pieChartView.setPieChartData(piedata);
                } else {
                    // On a non-1 status the labels and chart keep the previous day's values.
                    ToastUtils.showShortToast(object.getString("msg"));
                }
            }

            @Override
            public void onError(String ex) throws JSONException {
                ToastUtils.showShortToast("访问失败");
            }
        });
    }

    private void initView() {
        pieChartView = (PieChartView) findViewById(R.id.signteach_pie);
        iv_back = ((ImageView) findViewById(R.id.signteach_back));
        iv_back.setOnClickListener(this);
        tv_zc = ((TextView) findViewById(R.id.signteach_tvzc));
        tv_cd = ((TextView) findViewById(R.id.signteach_tvcd));
        tv_qk = ((TextView) findViewById(R.id.signteach_tvqk));
        tv_name = ((TextView) findViewById(R.id.signteach_tv_name));
        ll1 = ((LinearLayout) findViewById(R.id.signteach_ll1));
        ll2 = ((LinearLayout) findViewById(R.id.signteach_ll2));
        ll3 = ((LinearLayout) findViewById(R.id.signteach_ll3));
        tv_pick = ((TextView) findViewById(R.id.signteach_nowdate));
        tv_qjlb = ((TextView) findViewById(R.id.sign_teach_qjlb));
        tv_qjjl = ((TextView) findViewById(R.id.sign_teach_qjjl));
        // Shows today's date until a date is picked; the picker callback then rewrites the label
        // in its own format.
        tv_pick.setText(TimeUtils.getNowTimeString("yyyy年MM月dd"));

        tv_pick.setOnClickListener(this);

        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);

        tv_qjlb.setOnClickListener(this);
        tv_qjjl.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signteach_back:
                finish();
                break;
            case R.id.signteach_nowdate:
                // A fresh year-month-day picker is built on every tap; its callback updates the
                // label, time and data together.
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_pick.setText(TimeUtils.date2String(date, "yyyy年MM月dd日"));
                        // Stored before reloading so that the list screens opened afterwards
                        // receive the same day the chart shows.
                        time = TimeUtils.date2Millis(date);
                        getData(time);
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY).gravity(Gravity.CENTER).build();
                pvTime.show();
                break;
            case R.id.signteach_ll1:
                // Reads back the count written by getData. A zero shows a toast and returns
                // without opening the list; for example, a label of "0" never opens
                // SignListActivity.
                if (Integer.parseInt(tv_zc.getText().toString()) == 0) {
                    ToastUtils.showShortToast("暂时无人打卡!");
                    return;
                }
                // Types 1, 2 and 3 match the zc, cd and qk rows in that order, and each passes the
                // currently chosen time.
                Intent i1 = new Intent(this, SignListActivity.class);
                i1.putExtra("type", 1);
                i1.putExtra("time", time);
                startActivity(i1);
                break;
            case R.id.signteach_ll2:
                if (Integer.parseInt(tv_cd.getText().toString()) == 0) {
                    ToastUtils.showShortToast("大家都很准时哦！");
                    return;
                }
                Intent i2 = new Intent(this, SignListActivity.class);
                i2.putExtra("type", 2);
                i2.putExtra("time", time);
                startActivity(i2);
                break;
            case R.id.signteach_ll3:
                if (Integer.parseInt(tv_qk.getText().toString()) == 0) {
                    ToastUtils.showShortToast("没有人缺卡");
                    return;
                }
                Intent i3 = new Intent(this, SignListActivity.class);
                i3.putExtra("type", 3);
                i3.putExtra("time", time);
                startActivity(i3);
                break;
            case R.id.sign_teach_qjlb://请假列表
                // Both leave screens use QjRecordActivity with type 2 or 3 and pass no time, so
                // they do not follow the picked date.
                Intent intent1 = new Intent(this, QjRecordActivity.class);
                intent1.putExtra("type", 2);
                startActivity(intent1);

                break;
            case R.id.sign_teach_qjjl://请假记录
                Intent intent2 = new Intent(this, QjRecordActivity.class);
                intent2.putExtra("type", 3);
                startActivity(intent2);
                break;

        }
    }
}

/*
 * Lists names with amounts for the user from Constant.GETMOENY and offers a month picker. The
 * first load, with time still 0, sends no time and fills times and stamps from the returned
 * groups. Choosing a month sets time to that month's stamp and reloads, which sends time and
 * refreshes only names and moneys. The adapter shares the names and moneys lists, so they are
 * refilled in place rather than replaced.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.ChengjiAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherMoneyActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ListView lv;
    private ChengjiAdapter adapter;
    private List<String> moneys;
    private List<String> times;
    /**
     * Parallel to times: index i holds the raw millis of the month labelled at times index i.
     */
    private List<Long> stamps = new ArrayList<>();
    private List<String> names;
    private OptionsPickerView pvOptions;
    private LinearLayout ll;
    private TextView tv1;
    /**
     * Zero means no month has been chosen yet; it decides both whether the request carries a time
     * and whether month groups are collected.
     */
    private long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_money);
        initView();
        getData();
    }

    private void getData() {

        JSONObject object = new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
            // Left out on the first load, so the server picks the period and returns the month
            // list.
            if (time != 0) {
                object.put("time", time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.GETMOENY, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object = new JSONObject(result);
                if (object.getInt("status") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    JSONArray group = data.getJSONArray("group");
                    JSONArray achievements = data.getJSONArray("achievement");
                    // The time == 0 condition stops the month list from being appended again after
                    // a month is picked. For example, three groups on the first load stay three
                    // entries on every later load.
                    for (int i = 0; i < group.length() && time == 0; i++) {
                        // Each group's millis becomes a year-month label, and the raw value is
                        // kept in stamps at the same index.
                        times.add(TimeUtils.millis2String(group.getJSONObject(i).getLong("times"), "yyyy年MM月"));
                        stamps.add(group.getJSONObject(i).getLong("times"));
                    }
                    // Cleared before refilling so that a reload replaces the rows instead of
                    // adding to them.
                    moneys.clear();
                    names.clear();
                    for (int i = 0; i < achievements.length(); i++) {
                        // names and moneys are filled in step, so row i pairs a name with its
                        // amount.
                        moneys.add(achievements.getJSONObject(i).getString("achievement"));
                        names.add(achievements.getJSONObject(i).getString("name"));
                    }
                    if (time == 0) {
                        // No salary month yet: the label keeps its text and the picker is empty.
                        if (times.size() > 0) {
                            tv1.setText(times.get(0));
                        }
                        // The picker is given its options only on the first load, because the
                        // month list is never rebuilt afterwards.
                        pvOptions.setPicker(times);
                    }
                    // The adapter is built once over these same list objects. Later loads
                    // refill those lists and only notify, so the lists must not be replaced.
                    if (adapter == null) {
                        adapter = new ChengjiAdapter(names, moneys, null);
                        lv.setAdapter(adapter);

                    } else {
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }

    /**
     * Creates the three lists before getData runs; the picker listener reads times and stamps,
     * which the first response fills.
     */
    private void initView() {
        iv_back = ((ImageView) findViewById(R.id.tmoney_back));
        lv = ((ListView) findViewById(R.id.tmoney_lv));
        ll = ((LinearLayout) findViewById(R.id.tmoney_ll1));
        tv1 = ((TextView) findViewById(R.id.tmoney_tv1));

        iv_back.setOnClickListener(this);
        ll.setOnClickListener(this);

        times = new ArrayList<>();
        names = new ArrayList<>();
        moneys = new ArrayList<>();

        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes times in the order the server sent the groups; with no month
                // the picker is empty and 确定 picks nothing.
                if (options1 < times.size()) {
                    tv1.setText(times.get(options1));
                    // The same index is used in times and stamps, so the label and the reload
                    // refer to the same month.
                    time = stamps.get(options1);
                    getData();
                }
            }
        }).build();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tmoney_back:
                finish();
                break;
            case R.id.tmoney_ll1:
                // The picker shows whatever months the first load supplied, or nothing if that
                // load has not completed.
                pvOptions.show();
                break;
        }
    }
}

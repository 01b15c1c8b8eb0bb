/*
 * Shows one person's attendance page. On create it posts sid, uid and the current time to the
 * attendance endpoint. The reply sets the sign-in button from the day's class flag, whether the
 * person has already signed, the device's distance to each allowed zone and the start/end window,
 * then fills the calendar with one colored event per day record. Location updates feed
 * mylat/mylon, and a first fix that arrives after the reply triggers a second fetch. A background
 * TimeThread ticks the button clock through the handler while istrue holds, and tapping a day
 * shows that day's record.
 */
package com.example.wyd.school.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.LocationUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.DataCleanUtils;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.bean.PointBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends AppCompatActivity implements View.OnClickListener
        , CompactCalendarView.CompactCalendarViewListener {
    private ImageView iv_back;//返回按钮
    private CompactCalendarView compactCalendarView;//考勤日历控件
    /**
     * Weekday labels starting from Monday, given to the calendar as its seven column headers.
     */
    private String[] names = {"一", "二", "三", "四", "五", "六", "日"};
    private Button but, but_qj;//but-签到按钮 but_qj-请假按钮
    private TextView tv_time, tv_info, tv_date, tv_name;//tv_name-姓名
    private LinearLayout ll;
    private SimpleDraweeView sdv;//头像
    /**
     * Initial clock text on the button; TimeThread overwrites it every second once it is started.
     */
    private String time = TimeUtils.getNowTimeString("HH:mm:ss");//当前时间：时分秒
    private String date = TimeUtils.getNowTimeString("yyyy年MM月");//当前时间：年月
    /**
     * Launch mode read from the intent: 2 and 3 hide ll and show the leave button, and 3 also
     * takes sid, uid, name and portrait from the extras.
     */
    private int type;
    private List<Event> events;
    private double mylat;//用于存储自己当前纬度信息
    private double mylon;//用于存储自己当前经度信息

    /**
     * Both bounds arrive in seconds and are multiplied by 1000 before being compared with
     * now_time, which is kept in milliseconds.
     */
    private long s_time;//签到开始时间-时间戳-秒
    private long e_time;//签到结束时间-时间戳-秒
    private long now_time;//当前时间-时间戳-毫秒
    private int flog;//今日是否上课的标记位：1是，0假

    /**
     * These four start from the logged-in user's preferences and are all replaced from the intent
     * extras when type is 3.
     */
    private String sid = App.UserSp.getString("sid", "");
    private String uid = App.UserSp.getString("id", "");
    private String name = App.UserSp.getString("name", "");
    private String portrait = App.UserSp.getString("portrait", "");
    /**
     * Loop condition of TimeThread; every stopping path sets it to false before interrupting the
     * thread, so the loop ends after its current tick.
     */
    private boolean istrue = true;
    /**
     * Set to true by the zone scan in getData as soon as one zone is close enough.
     */
    private boolean isin = false;//是否在签到范围内

    /**
     * 子线程，用于实时更新时间
     */
    private TimeThread thread;

    /**
     * 处理子线程消息的hander
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                but.setText("签到\n" + time);
            }
        }
    };

    /**
     * 进入签到页面时，设置当前时间与当前月份
     * 时分秒、年月作为签到日历中的提示数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // initView has to run before the fetch: it may replace sid and uid from the extras,
        // creates the events list and binds the button that the reply updates.
        initView();
        getData(sid, uid, TimeUtils.getNowTimeMills());
    }

    /**
     * 获取服务器考勤数据
     */
    private void getData(String sid, String uid, long time) {
        JSONObject object = new JSONObject();
        try {
            object.put("sid", sid);
            object.put("uid", uid);
            object.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        XutilsHelper.XutilsPost(Constant.GETATTEN, object.toString(), new XutilsHelper.ComBack() {
            @SuppressLint("NewApi")
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object = new JSONObject(result);
                // Only status 1 is handled; any other status, like onError, leaves the screen as
                // it was.
                if (object.getInt("status") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    /**
                     * 包含打卡时间的参数（以时间戳格式表示）
                     * s_time:  start_time 签到开始时间
                     * e_time:  end_time 签到结束时间
                     * now:  当前时间
                     * d_time:  date_time 日期
                     * */
                    JSONObject role = data.getJSONObject("role");
                    JSONArray list = data.getJSONArray("list");

                    s_time = role.getLong("s_time");
                    e_time = role.getLong("e_time");
                    flog = role.getInt("flog");//flog不为1时今日休息，不用打卡

                    // Seconds are turned into milliseconds and formatted as hour:minute for the
                    // attendance-time label.
                    String star = TimeUtils.millis2String(s_time * 1000, "HH:mm");
                    String end = TimeUtils.millis2String(e_time * 1000, "HH:mm");

                    // The window checks below use this server time, not the device clock.
                    now_time = data.getLong("now") * 1000L;//当前时间戳，转换为毫秒

                    boolean isDk = data.getBoolean("is_dk");//判定是否打卡，用isDk标志位代替

                    // Each entry is a sign-in zone with a center and a radius. The scan stops at
                    // the first zone whose distance from the device is below its kilometres value.
                    // Before any location fix mylat and mylon are still 0, so the distance is
                    // measured from 0/0, and the location listener then repeats the fetch.
                    JSONArray dt = data.getJSONArray("dt");
                    //判断当前纬度与经度是否在工作范围内的签到区域中
                    for (int i = 0; i < dt.length(); i++) {
                        double lat = dt.getJSONObject(i).getDouble("lat");
                        double lon = dt.getJSONObject(i).getDouble("lng");
                        double kilometres = dt.getJSONObject(i).getDouble("kilometres");
                        LogUtils.i(DataCleanUtils.getDistance(mylon, mylat, lon, lat) + "-----");
                        if (DataCleanUtils.getDistance(mylon, mylat, lon, lat) < kilometres) {
                            isin = true;
                            break;
                        }
                    }

                    /**
                     *  1、如果上课【flog=1】
                     */
                    if (flog == 1) {
                        /**
                         * 如果已经签到过了，不用在其他地址重复签到
                         */
                        if (isDk) {
                            //按钮置灰，不能添加点击事件
                            istrue = false;//使时间线程运行状态为false
                            if (thread != null) {
                                thread.interrupt();//中断子线程
                                thread = null;
                            }
                            but.setBackground(getDrawable(R.drawable.sign_but_nodk));
                            but.setText("已签到");
                            but.setClickable(false);
                        }
                        /**
                         * 没有签到过且在签到地址中
                         */
                        else {
                            if (isin) {
                                /**
                                 * 未到签到时间
                                 */
                                if (s_time * 1000 > now_time) {
                                    but.setBackground(getDrawable(R.drawable.sign_but_nodk));
                                    but.setClickable(false);
                                    but.setText("还未到签到时间");
                                    istrue = false;//使时间线程运行状态为false
                                    if (thread != null) {
                                        thread.interrupt();//中断子线程
                                        thread = null;
                                    }
                                }
                                /**
                                 * 正常签到时间内，按钮颜色区别于超过签到时间的场景
                                 * 起到提示作用
                                 */
                                else if (now_time < e_time * 1000) {
                                    // In the normal window no thread is started, so the button
                                    // keeps the clock text set in initView.
                                    but.setBackground(getDrawable(R.drawable.sign_but_sddk));
                                    but.setClickable(true);
                                }
                                /**
                                 * 迟到签到，启动子线程刷新时间
                                 */
                                else {
                                    but.setBackground(getDrawable(R.drawable.sign_but_shape));
                                    but.setClickable(true);
                                    // Only a thread still in the NEW state is started. A thread
                                    // that has already started, or one set to null, is left alone,
                                    // so a repeated fetch never starts the same thread twice.
                                    if (thread != null && thread.getState() == Thread.State.NEW) {
                                        thread.start();
                                    }
                                }
                            }
                            /**
                             * 不在签到范围内，按钮不能点击，也不需要子线程刷新时间，所以同是灰色
                             */
                            else {
                                but.setBackground(getDrawable(R.drawable.sign_but_nodk));
                                but.setClickable(false);
                                but.setText("不在签到范围");
                                istrue = false;//使时间线程运行状态为false
                                if (thread != null) {
                                    thread.interrupt();//中断子线程
                                    thread = null;
                                }
                            }
                        }
                    }
                    /**
                     *  2、如果不上课【flog不为1】
                     */
                    else {
                        // The button stays clickable here; PutAtten shows a rest-day toast instead
                        // of posting.
                        but.setText("今日休息");//但是也要生成考勤日历记录
                    }

                    tv_time.setText("考勤时间：" + star + "-" + end);

                    // The list is cleared before refilling so it holds only this reply's records.
                    events.clear();
                    //考勤日历数据展示
                    for (int i = 0; i < list.length(); i++) {
                        PointBean bean = App.gson.fromJson(list.getJSONObject(i).toString(), PointBean.class);
                        // d_time is in seconds and becomes the event's millisecond timestamp,
                        // which places it on a calendar day.
                        long timInter = bean.getD_time() * 1000L;
                        // Statuses 1 to 5 each get their own color, and the bean is stored as the
                        // event data for onDayClick. A record with any other status gets no event.
                        if (bean.getStatus() == 1) {
                            events.add(new Event(getResources().getColor(R.color.home), timInter, bean));
                        } else if (bean.getStatus() == 2) {
                            events.add(new Event(getResources().getColor(R.color.ju), timInter, bean));
                        } else if (bean.getStatus() == 3) {
                            events.add(new Event(getResources().getColor(R.color.colorAccent), timInter, bean));
                        } else if (bean.getStatus() == 4) {
                            events.add(new Event(getResources().getColor(R.color.white), timInter, bean));
                        } else if (bean.getStatus() == 5) {
                            events.add(new Event(getResources().getColor(R.color.green), timInter, bean));
                        }
                    }
                    compactCalendarView.addEvents(events);

                    TimeUtils.getTimeSpan(s_time, TimeUtils.getNowTimeMills(), ConstUtils.TimeUnit.MSEC);
                }
            }

            @Override
            public void onError(String ex) throws JSONException {
            }
        });
    }

    private void initView() {
        // type falls back to 0 when the key is absent, which keeps the page on the current user's
        // own record.
        type = this.getIntent().getExtras().getInt("type", 0);
        ll = (LinearLayout) findViewById(R.id.sign_ll);
        but_qj = (Button) findViewById(R.id.sign_but_qj);
        but_qj.setOnClickListener(this);
        if (type == 2) {
            ll.setVisibility(View.GONE);
            but_qj.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            ll.setVisibility(View.GONE);
            but_qj.setVisibility(View.VISIBLE);
            // In mode 3 the page shows the person passed in by the caller, so later fetches and
            // sign-ins use these ids.
            sid = this.getIntent().getExtras().getString("sid");
            uid = this.getIntent().getExtras().getString("uid");
            name = this.getIntent().getExtras().getString("name", "");
            portrait = this.getIntent().getExtras().getString("portrait", "");
        }
        events = new ArrayList<>();
        iv_back = (ImageView) findViewById(R.id.sign_back);
        compactCalendarView = (CompactCalendarView) findViewById(R.id.sign_calendar);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_info = (TextView) findViewById(R.id.tv_info);
        but = (Button) findViewById(R.id.sign_but);
        tv_name = (TextView) findViewById(R.id.sign_tv_name);
        sdv = (SimpleDraweeView) findViewById(R.id.sign_dv);
        tv_date = (TextView) findViewById(R.id.sign_nowdate);

        sdv.setImageURI(Uri.parse(portrait));
        tv_name.setText(name);

        compactCalendarView.setDayColumnNames(names);
        // Scrolling between months is turned off, so the month picker on tv_date is how another
        // month is loaded.
        compactCalendarView.setKeepScreenOn(false);

        iv_back.setOnClickListener(this);
        but.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        compactCalendarView.setListener(this);
        compactCalendarView.shouldScrollMonth(false);
        compactCalendarView.setLocale(TimeZone.getDefault(), Locale.CHINESE);
        but.setText("签到\n" + time);
        tv_date.setText(date);

        // Created here but started only by the late branch in getData.
        thread = new TimeThread();
        // Location updates are requested with a minimum interval of 10000 ms and a minimum
        // distance of 100.
        LocationUtils.register(10000, 100, new LocationUtils.OnLocationChangeListener() {
            @Override
            public void getLastKnownLocation(Location location) {
                // The last known location is handled exactly like a fresh fix.
                onLocationChanged(location);
            }

            @Override
            public void onLocationChanged(Location location) {
                //数据先于首次定位返回时，范围是按0/0判断的：复原按钮后按定位重新获取
                boolean first = now_time != 0 && mylat == 0 && mylon == 0;
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                mylat = latitude;
                mylon = longitude;
                LogUtils.i(mylat + "**" + mylon);
                if (first) {
                    // This restores the running flag, a fresh NEW thread and the clock text that
                    // the 0/0 result may have replaced. It also removes the old calendar events
                    // before the refetch so they are not added twice.
                    istrue = true;
                    thread = new TimeThread();
                    but.setText("签到\n" + time);
                    compactCalendarView.removeEvents(events);
                    getData(sid, uid, TimeUtils.getNowTimeMills());
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_back:
                finish();
                break;
            case R.id.sign_nowdate:
                // Year-month picker: the chosen date updates the label, moves the calendar and
                // refetches using that date in milliseconds.
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_date.setText(TimeUtils.date2String(date, "yyyy年MM月"));
                        compactCalendarView.setCurrentDate(date);
                        getData(sid, uid, TimeUtils.date2Millis(date));
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH)
                        .gravity(Gravity.CENTER).build();
                pvTime.show();
                break;
            case R.id.sign_but:
                //考勤打卡
                PutAtten();
                break;
            case R.id.sign_but_qj:
                // Opens the leave-request page; in types 2 and 3 this button is the visible one.
                Intent intent = new Intent(this, QingjiaActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * 点击打卡按钮触发的事件
     */
    private void PutAtten() {
        // flog stays 0 until the first reply, so a tap before data arrives also shows the rest-day
        // toast.
        if (flog != 1) {
            ToastUtils.showShortToast("今日休息，无需打卡");
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("sid", sid);
                object.put("uid", uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            XutilsHelper.XutilsPost(Constant.ADDATTEN, object.toString(), new XutilsHelper.ComBack() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    LogUtils.i(result);
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {

                        ToastUtils.showShortToast(object.getString("msg"));
                        istrue = false;
                        but.setText("已打卡");
                        but.setBackground(getDrawable(R.drawable.sign_but_nodk));
                        but.setClickable(false);
                        if (thread != null) {
                            thread.interrupt();//中断子线程
                            thread = null;
                        }
                    } else {
                        ToastUtils.showShortToast(object.getString("msg"));
                    }

                }

                @Override
                public void onError(String ex) throws JSONException {

                }
            });
        }
    }

    @Override
    public void onDayClick(Date dateClicked) {
        List<Event> list = compactCalendarView.getEvents(dateClicked);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Event event = list.get(i);
                PointBean bean = (PointBean) event.getData();
                int status = bean.getStatus();
                // add_time is a string parsed as a millisecond timestamp; a value that is not
                // numeric throws NumberFormatException.
                String timeStr = TimeUtils.millis2String(Long.parseLong(bean.getAdd_time()), "HH:mm:ss");
                if (status == 1) {
                    tv_info.setText("正常签到：  " + timeStr);
                    tv_info.setTextColor(getResources().getColor(R.color.home));
                } else if (status == 2) {
                    tv_info.setText("迟到签到：  " + timeStr);
                    tv_info.setTextColor(getResources().getColor(R.color.ju));
                } else if (status == 3) {
                    tv_info.setText("未签到");
                    tv_info.setTextColor(getResources().getColor(R.color.colorAccent));
                } else if (status == 4) {
                    tv_info.setText("今日无需打卡");
                    tv_info.setTextColor(getResources().getColor(R.color.gray));
                } else if (status == 5) {
                    tv_info.setText("当日请假");
                    tv_info.setTextColor(getResources().getColor(R.color.green));
                }
            }
        }else {
            tv_info.setText("暂无签到记录");
            tv_info.setTextColor(getResources().getColor(R.color.hui2));
        }
    }

    @Override
    public void onMonthScroll(Date firstDayOfNewMonth) {
        // This only relabels the month; it does not call getData.
        String date = TimeUtils.date2String(firstDayOfNewMonth, "yyyy年MM月");
        tv_date.setText(date);
    }

    /**
     * 页面销毁的时候，关闭定时线程，停止定位
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping location updates keeps the listener from calling getData after the page is
        // gone.
        LocationUtils.unregister();
        if (thread != null) {
            istrue = false;
            thread.interrupt();//中断子线程
            thread = null;
        }
    }

    /**
     * 实时更新时间的子线程
     */
    class TimeThread extends Thread {
        /**
         * Each loop sleeps one second, refreshes time, then asks the handler to redraw; the
         * do-while runs at least one tick. An interrupt during sleep is caught and the loop checks
         * istrue again, and the stopping code has already set it to false.
         */
        @Override
        public void run() {
            super.run();
            do {
                try {
                    Thread.sleep(1000);
                    time = TimeUtils.getNowTimeString("HH:mm:ss");
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } while (istrue);
        }
    }
}

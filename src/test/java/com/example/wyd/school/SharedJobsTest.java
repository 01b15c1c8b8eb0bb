/*
 * Drives the app's JPush receiver and several shared screens under Robolectric, using the login,
 * launch and wait helpers and the backend inherited from AttendTestBase. push sends a notification
 * broadcast to the application, runs the main looper until it is idle, and returns the next
 * activity the app started. tap builds on push: it sends the opened action and launches the
 * started screen with that same intent. The other tests walk from the home grid or a launched
 * screen into web pages, the repair form and contacts, and check toasts, views and rows in the
 * backend's tables.
 */
package com.example.wyd.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.example.wyd.school.activity.BaoxiuActivity;
import com.example.wyd.school.activity.HtmlActivity;
import com.example.wyd.school.activity.NewFriendActivity;
import com.example.wyd.school.activity.NewsActivity;
import com.example.wyd.school.activity.QjRecordActivity;
import com.example.wyd.school.activity.SchoolServiceActivity;
import com.example.wyd.school.activity.SignActivity;
import com.example.wyd.school.activity.SignTeachActivity;
import com.example.wyd.school.activity.TongXunluActivity;
import com.example.wyd.school.activity.TongZhiActivity;
import com.example.wyd.school.activity.XiTongNotice;
import com.example.wyd.school.activity.XiaoXinActivity;
import com.example.wyd.school.activity.XiaoxinstuActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;

/** Push routing, web and article pages with QQ share, repair requests, and the contacts screen for students. */
public class SharedJobsTest extends AttendTestBase {
    /**
     * Opened stands for a tapped notification, which is expected to start a screen; received
     * stands for one that only arrived, which should start nothing but may still change stored
     * values.
     */
    private static final String OPENED = JPushInterface.ACTION_NOTIFICATION_OPENED, RECEIVED = JPushInterface.ACTION_NOTIFICATION_RECEIVED;
    /**
     * Expected screen for each tid, indexed by the tid itself, so slot 0 is null and the routing
     * loop runs from 1 to 10; tids 4, 6, 7 and 10 all lead to XiTongNotice.
     */
    private static final Class<?>[] ROUTE = {null, SignActivity.class, TongZhiActivity.class, NewFriendActivity.class, XiTongNotice.class,
            XiaoXinActivity.class, XiTongNotice.class, XiTongNotice.class, SignTeachActivity.class, QjRecordActivity.class, XiTongNotice.class};

    /** Broadcasts a JPush notification with this extra to the app's receiver; returns what it started, or null. */
    private static Intent push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // The JSON text goes under EXTRA_EXTRA, and the app's package name is added as the intent
        // category.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // The broadcast is only delivered when the main looper runs, so idling it here lets the
        // receiver act before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each push returns
        // only what its own broadcast started, or null.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps a notification with this tid and opens the screen it starts. */
    private static <T extends Activity> T tap(int tid, Class<T> type) {
        Intent i = push(OPENED, "{\"tid\":" + tid + "}");
        // The target class is checked before launch, so a wrong route fails here with both class
        // names shown.
        assertEquals(type.getName(), i.getComponent().getClassName());
        // The screen is launched with the push intent itself, so it sees the extras the receiver
        // put there.
        return launch(type, i);
    }

    @Test
    public void tappedPushesOpenTheirScreensWithTheirExtras() {
        login(STUDENT);
        SignActivity sign = tap(1, SignActivity.class);
        // The sign screen's check-in area is checked only after tv_time has text, so the assertion
        // runs once the screen has loaded.
        waitFor(() -> !text(sign, R.id.tv_time).isEmpty());
        assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_ll).getVisibility());
        rows(tap(2, TongZhiActivity.class), R.id.tongzhi_lv, 3);
        tap(3, NewFriendActivity.class);
        rows(tap(4, XiTongNotice.class), R.id.art_lv, 5);
        tap(9, QjRecordActivity.class);
        // The stored user is cleared before the next login, so no value left by the previous
        // account carries over.
        App.UserSp.clear();
        login(TEACHER);
        assertEquals(3, ((TabLayout) tap(5, XiaoXinActivity.class).findViewById(R.id.xiaoxin_tabbar)).getTabCount());
        tap(8, SignTeachActivity.class);
        App.UserSp.clear();
        // The third account is a family account, logged in by its phone; on the same screen it
        // sees the leave button but not the check-in area.
        user("3", 2, 2, "");
        login("13800000003");
        SignActivity family = tap(1, SignActivity.class);
        assertEquals(View.GONE, family.findViewById(R.id.sign_ll).getVisibility());
        assertEquals(View.VISIBLE, family.findViewById(R.id.sign_but_qj).getVisibility());
    }

    @Test
    public void pushTidRoutingTable() {
        login(STUDENT);
        for (int tid = 1; tid <= 10; tid++) {
            Intent i = push(OPENED, "{\"tid\":" + tid + "}");
            assertEquals("tid " + tid, ROUTE[tid].getName(), i.getComponent().getClassName());
            // The whole flag word is compared, so any extra flag the receiver adds would fail
            // this.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags());
        }
        // Only tids 1 and 9 are checked for the type extra, and both must carry 1.
        assertEquals(1, push(OPENED, "{\"tid\":1}").getIntExtra("type", 0));
        assertEquals(1, push(OPENED, "{\"tid\":9}").getIntExtra("type", 0));
        // An empty extra still routes to SignActivity, while JSON without a tid starts nothing.
        assertEquals(SignActivity.class.getName(), push(OPENED, "").getComponent().getClassName());
        assertNull(push(OPENED, "{\"id\":3}"));
    }

    @Test
    public void verificationPushesSetIsRzAlsoWhenOnlyReceived() {
        login(STUDENT);
        // Received pushes start nothing, yet tid 7 sets is_rz to 0 and tid 6 sets it to 2. An
        // opened tid 7 resets it to 0, and tid 2 leaves it unchanged.
        assertNull(push(RECEIVED, "{\"tid\":7}"));
        assertEquals(0, App.UserSp.getInt("is_rz"));
        assertNull(push(RECEIVED, "{\"tid\":6}"));
        assertEquals(2, App.UserSp.getInt("is_rz"));
        push(OPENED, "{\"tid\":7}");
        assertEquals(0, App.UserSp.getInt("is_rz"));
        push(RECEIVED, "{\"tid\":2}");
        assertEquals(0, App.UserSp.getInt("is_rz"));
    }

    @Test
    public void webAndArticlePagesShowAndShareToQQ() {
        login(STUDENT);
        SchoolServiceActivity s = launch(SchoolServiceActivity.class);
        // Cell 5 of the services grid opens a web page whose URL is read back from the WebView
        // shadow.
        HtmlActivity web = open(s, R.id.service_gv, 5, HtmlActivity.class);
        assertEquals("http://m.kuaidi100.com/index.jsp?from=openv", shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl());
        click(web, R.id.html_share);
        // The share tap is expected to end in the 分享失败 toast. The first log line under the Tencent
        // tag must still carry the page title and the target URL.
        waitForToast("分享失败");
        String shared = ShadowLog.getLogsForTag("Tencent").get(0).msg;
        assertTrue(shared, shared.contains("title=内容详情") && shared.contains("targetUrl=http://m.kuaidi100.com/index.jsp?from=openv"));
        NewsActivity news = launch(NewsActivity.class);
        rows(news, R.id.news_lv, 5);
        HtmlActivity article = open(news, R.id.news_lv, 0, HtmlActivity.class);
        assertEquals("我院在全省职业技能大赛中获一等奖 新闻详情", text(article, R.id.html_title) + " " + text(article, R.id.html_title2));
        // Article bodies are loaded as data with a base URL, not from a URL, so the text is looked
        // up there.
        assertTrue(shadowOf((WebView) article.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data.contains("详情请咨询宣传部"));
        assertEquals(View.GONE, article.findViewById(R.id.html_share).getVisibility());
    }

    @Test
    public void repairRequestFromCampusServices() {
        MainActivity main = home(STUDENT);
        cell(main, 9);
        SchoolServiceActivity s = open(main, SchoolServiceActivity.class);
        GridView gv = s.findViewById(R.id.service_gv);
        assertEquals("报修", row(gv, 9, R.id.item_servicegv_tv));
        BaoxiuActivity form = open(s, gv, 9, BaoxiuActivity.class);
        int[] fields = {R.id.baoxiu_et1, R.id.baoxiu_et2, R.id.baoxiu_et3};
        String[] values = {"后勤处", "3号宿舍楼302", "水龙头漏水"}, missing = {"部门", "地点", "内容"};
        // Each press submits with one more field filled. With none filled the toast names 部门,
        // after et1 it names 地点, and after et2 it names 内容, so the fields are checked in that
        // order.
        for (int i = 0; i < 3; i++) {
            click(form, R.id.baoxiu_but);
            waitForToast("请完善报修" + missing[i]);
            type(form, fields[i], values[i]);
        }
        // None of the three incomplete submits may have written a repair row.
        assertTrue(backend.table("repairs").isEmpty());
        click(form, R.id.baoxiu_but);
        waitForToast("报修已提交");
        assertTrue(form.isFinishing());
        JsonObject r = backend.table("repairs").get(0);
        // The stored row must carry uid 2 for the logged-in student and the three typed values, in
        // that order.
        assertEquals("2 后勤处 3号宿舍楼302 水龙头漏水", r.get("uid").getAsString() + " " + r.get("department").getAsString() + " "
                + r.get("addr").getAsString() + " " + r.get("content").getAsString());
    }

    @Test
    public void studentOpensContactsFromSchoolMessaging() {
        MainActivity main = home(STUDENT);
        cell(main, 11);
        XiaoxinstuActivity xx = open(main, XiaoxinstuActivity.class);
        click(xx, R.id.xx_txl);
        ExpandableListView lv = open(xx, TongXunluActivity.class).findViewById(R.id.tongxunlu_lv);
        // The contacts list gets its adapter only after loading, so the groups are read only once
        // the adapter is set.
        waitFor(() -> lv.getExpandableListAdapter() != null);
        assertEquals("信息工程系 经济管理系", lv.getExpandableListAdapter().getGroup(0) + " " + lv.getExpandableListAdapter().getGroup(1));
    }
}

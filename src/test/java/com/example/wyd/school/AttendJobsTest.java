/*
 * Each test seeds backend rows through AttendTestBase helpers (users, parents, leaves, groups,
 * sign records). It then enters either from the home grid through home and cell, or straight at a
 * screen through login and launch, and follows the chain with open and next. Results are read in
 * two places: the text of shown or reused list rows, and rows of backend tables such as signs,
 * leaves, enrols and money. Many checks join several fields with spaces into one string, so a
 * single comparison reports every value at once.
 */
package com.example.wyd.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.wyd.school.activity.MoneyActivity;
import com.example.wyd.school.activity.OnlineActivity;
import com.example.wyd.school.activity.QingjiaActivity;
import com.example.wyd.school.activity.QjRecordActivity;
import com.example.wyd.school.activity.SignActivity;
import com.example.wyd.school.activity.SignListActivity;
import com.example.wyd.school.activity.SignTeachActivity;
import com.example.wyd.school.activity.SuccessActivity;
import com.example.wyd.school.activity.TixianActivity;
import com.example.wyd.school.activity.TuijianActivity;
import com.example.wyd.school.activity.UserDetail2Activity;
import com.example.wyd.school.activity.UserDetailActivity;
import com.example.wyd.school.activity.XJActivity;
import com.example.wyd.school.activity.XiaoXinActivity;
import com.example.wyd.school.activity.XiaoxinstuActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import io.rong.imkit.ConversationActivity;

/** The 校园 tab's attendance, leave, messaging, enrolment, referral and verification jobs, each from where the user starts it, against the stand-in. */
public class AttendJobsTest extends AttendTestBase {

    @Test
    public void studentChecksIn() {
        window(-30, 30);
        locate(30.2745, 120.1555);
        MainActivity main = home(STUDENT);
        cell(main, 10);
        SignActivity sign = open(main, SignActivity.class);
        waitFor(() -> !text(sign, R.id.tv_time).isEmpty());
        Button but = sign.findViewById(R.id.sign_but);
        // Once window and location are set and the time text has loaded, the sign button accepts
        // clicks.
        assertTrue(but.isClickable());
        click(sign, R.id.sign_but);
        waitForToast("签到成功");
        assertEquals("已打卡", but.getText().toString());
        // The first signs row records status 1 for uid 2, the student who signed in.
        assertEquals(1, backend.table("signs").get(0).get("status").getAsInt());
        assertEquals("2", backend.table("signs").get(0).get("uid").getAsString());
    }

    /** A family member (role 2) asks leave for the student whose phone list holds theirs. */
    @Test
    public void familyAsksLeave() {
        user("3", 2, 2, "");
        // A parents row ties user 2 to the phone the test then signs in with.
        insert("parents", "{'uid':'2','phone':'13800000003','type':1}");
        locate(30.2745, 120.1555);
        MainActivity main = home("13800000003");
        cell(main, 10);
        SignActivity sign = open(main, SignActivity.class);
        click(sign, R.id.sign_but_qj);
        QingjiaActivity form = open(sign, QingjiaActivity.class);
        // An empty submit is refused with a toast before any reason is typed.
        click(form, R.id.qj_commit);
        waitForToast("请填写请假事由");
        type(form, R.id.qj_et, "发烧");
        click(form, R.id.qj_ll1);
        pick();
        click(form, R.id.qj_ll2);
        pick();
        click(form, R.id.qj_commit);
        waitForToast("提交成功，等待班主任审核");
        // The stored leave carries the student's uid 2 and class id 111, not the family member's.
        // Status 0 is the undecided state that teacherApprovesAndRejectsLeave later turns into 1
        // or 2.
        JsonObject leave = backend.table("leaves").get(0);
        assertEquals("2 李明 111 发烧 0", leave.get("uid").getAsString() + " " + leave.get("name").getAsString() + " "
                + leave.get("cid").getAsString() + " " + leave.get("reason").getAsString() + " " + leave.get("status").getAsInt());
        assertTrue(form.isFinishing());
    }

    @Test
    public void leaveRecordsShowTheDecision() {
        user("3", 2, 2, "");
        insert("parents", "{'uid':'2','phone':'13800000003','type':1}");
        // A leave already stored with status 1 appears as approved in the family member's record
        // list.
        leave("病假", 1);
        login("13800000003");
        QingjiaActivity form = launch(QingjiaActivity.class);
        click(form, R.id.qj_tv_jl);
        QjRecordActivity records = open(form, QjRecordActivity.class);
        rows(records, R.id.qjjl_lv, 1);
        View row = shown(records, R.id.qjjl_lv, 0);
        assertEquals("请假人:李明", text(row, R.id.item_qjjl_tv_name));
        assertEquals("请假理由:病假", text(row, R.id.item_qjjl_tv_res));
        assertEquals("审核通过", text(row, R.id.item_qjjl_tv_status));
    }

    @Test
    public void teacherSeesTheDay() {
        classDays(true);
        user("3", 1, 2, "");
        signed("2", 1);
        MainActivity main = home(TEACHER);
        cell(main, 10);
        SignTeachActivity teach = open(main, SignTeachActivity.class);
        waitFor(() -> text(teach, R.id.signteach_tv_name).length() > 0);
        // With user 3 added and only user 2 signed, the three counts read 1, 0 and 1.
        assertEquals("计算机应用-计算机1班 1 0 1", text(teach, R.id.signteach_tv_name) + " " + text(teach, R.id.signteach_tvzc) + " "
                + text(teach, R.id.signteach_tvcd) + " " + text(teach, R.id.signteach_tvqk));
    }

    @Test
    public void teacherOpensAStudentFromTheList() {
        classDays(true);
        signed("2", 1);
        login(TEACHER);
        SignTeachActivity teach = launch(SignTeachActivity.class);
        // Waits for the first count to reach 1, so the list opened next has data.
        waitFor(() -> text(teach, R.id.signteach_tvzc).equals("1"));
        click(teach, R.id.signteach_ll1);
        SignListActivity list = open(teach, SignListActivity.class);
        rows(list, R.id.sign_lv, 1);
        View row = shown(list, R.id.sign_lv, 0);
        assertEquals("李明", text(row, R.id.item_fkjl_tv_name));
        assertTrue(text(row, R.id.item_fkjl_tv_autograph).startsWith("正常签到："));
        clickItem(list.findViewById(R.id.sign_lv), 0);
        Intent student = next(list, SignActivity.class);
        // Tapping the row opens SignActivity with type 3 plus the student's uid and name.
        assertEquals("3 2 李明", student.getIntExtra("type", 0) + " " + student.getStringExtra("uid") + " " + student.getStringExtra("name"));
    }

    /** The review list of the head teacher (same class): approve a request on a reused row, reject another. */
    @Test
    public void teacherApprovesAndRejectsLeave() {
        // leave returns the backend rows. The final check reads status from these same objects
        // after the screen has acted.
        JsonObject first = leave("病假", 0), second = leave("事假", 0), third = leave("补办身份证", 0);
        login(TEACHER);
        SignTeachActivity teach = launch(SignTeachActivity.class);
        click(teach, R.id.sign_teach_qjlb);
        QjRecordActivity review = open(teach, QjRecordActivity.class);
        rows(review, R.id.qjjl_lv, 3);
        assertEquals("请假申请列表", text(review, R.id.qjjl_title));
        // Index 2 holds the first leave inserted, so the list shows the newest leave first.
        // Approving it leaves [third, second], and index 1 is then the second leave, which is
        // rejected.
        View row = reused(review, R.id.qjjl_lv, 2);
        assertEquals("请假理由:病假", text(row, R.id.item_qjjl_tv_res));
        row.findViewById(R.id.item_qjjl_yes).performClick();
        rows(review, R.id.qjjl_lv, 2);
        shown(review, R.id.qjjl_lv, 1).findViewById(R.id.item_qjjl_no).performClick();
        rows(review, R.id.qjjl_lv, 1);
        // Worked result: first approved (1), second rejected (2), third untouched (0).
        assertEquals("1 2 0", first.get("status").getAsInt() + " " + second.get("status").getAsInt() + " " + third.get("status").getAsInt());
    }

    @Test
    public void classLeaveHistory() {
        leave("病假", 1);
        leave("事假", 0);
        leave("调休", 0);
        login(TEACHER);
        SignTeachActivity teach = launch(SignTeachActivity.class);
        click(teach, R.id.sign_teach_qjjl);
        QjRecordActivity history = open(teach, QjRecordActivity.class);
        rows(history, R.id.qjjl_lv, 3);
        assertEquals("班级请假记录", text(history, R.id.qjjl_title));
        // History rows hide the approve/reject block.
        assertNotEquals(View.VISIBLE, shown(history, R.id.qjjl_lv, 0).findViewById(R.id.item_qjjl_ll).getVisibility());
        TextView status = reused(history, R.id.qjjl_lv, 2).findViewById(R.id.item_qjjl_tv_status);
        // The decided leave's status is shown and visible even when drawn into a recycled row, so
        // the row does not keep a previous item's state.
        assertEquals("审核通过" + View.VISIBLE, status.getText().toString() + status.getVisibility());
    }

    @Test
    public void teacherMessaging() {
        insert("groups", "{'name':'班主任工作群','uid':'1','members':['1','2']}");
        MainActivity main = home(TEACHER);
        cell(main, 11);
        XiaoXinActivity xx = open(main, XiaoXinActivity.class);
        TabLayout tabs = xx.findViewById(R.id.xiaoxin_tabbar);
        // The teacher's screen has three tabs, and the seeded group appears as the single row of
        // the first.
        assertEquals("工作群 通讯录 学生认证", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        rows(xx, R.id.workqun_lv, 1);
    }

    @Test
    public void studentOpensAWorkGroup() {
        JsonObject group = insert("groups", "{'name':'计算机1班家校群','uid':'1','members':['1','2']}");
        MainActivity main = home(STUDENT);
        cell(main, 11);
        XiaoxinstuActivity xx = open(main, XiaoxinstuActivity.class);
        rows(xx, R.id.workqun_lv, 1);
        assertEquals("计算机1班家校群", text(shown(xx, R.id.workqun_lv, 0), android.R.id.text1));
        clickItem(xx.findViewById(R.id.workqun_lv), 0);
        // The conversation opens with the group's backend id as targetId.
        assertEquals(group.get("id").getAsString(), next(xx, ConversationActivity.class).getStringExtra("targetId"));
    }

    @Test
    public void enrolment() {
        MainActivity main = home(STUDENT);
        click(main, R.id.home_but_baoming);
        // Built by hand instead of through launch, so that the controller can recreate the
        // activity.
        ActivityController<OnlineActivity> c = Robolectric.buildActivity(OnlineActivity.class, next(main, OnlineActivity.class)).setup();
        ViewPager first = c.get().findViewById(R.id.online_viewpager);
        waitFor(() -> first.getAdapter() != null);
        first.setCurrentItem(3);
        // Turned like a phone: the framework restores all four pages.
        OnlineActivity online = c.recreate().get();
        // After recreation, the pager and adapter are looked up again, since the old views belong
        // to the destroyed activity.
        ViewPager pager = online.findViewById(R.id.online_viewpager);
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(3);
        rows(online, R.id.xj_lv, 1);
        assertEquals("王老师", text(shown(online, R.id.xj_lv, 0), R.id.item_xj_tv_name));
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, which
        // finds page 1 without going through the adapter.
        WebView web = online.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.online_viewpager + ":1").getView().findViewById(R.id.fragment_web);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("行政楼报到"));
        pager.setCurrentItem(0);
        waitFor(() -> online.findViewById(R.id.et_name) != null);
        click(online, R.id.baoming_ll5);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the dialog click before the form is typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(online, R.id.et_name, "张华");
        type(online, R.id.et_phone, "13900000009");
        type(online, R.id.et_id, "330100200001010011");
        type(online, R.id.et_addr, "杭州市西湖区");
        type(online, R.id.et_school, "西湖中学");
        click(online, R.id.baoming_ll1);
        pick();
        click(online, R.id.online_commit);
        // The enrols row is awaited before the screen finishing, and then SuccessActivity is
        // opened.
        waitFor(() -> backend.table("enrols").size() == 1);
        waitFor(online::isFinishing);
        SuccessActivity done = open(online, SuccessActivity.class);
        assertEquals("提交成功", text(done, R.id.success_tv1));
        JsonObject e = backend.table("enrols").get(0);
        // Only name and school are typed; the other four fields come from the dialog, the picker
        // and what the form already held.
        assertEquals("张华 计算机应用 男 汉 1 西湖中学", e.get("name").getAsString() + " " + e.get("major").getAsString() + " "
                + e.get("sex").getAsString() + " " + e.get("nation").getAsString() + " " + e.get("tid").getAsString()
                + " " + e.get("school").getAsString());
    }

    @Test
    public void referrals() {
        // The last argument 2 matches the student's referral code shown as 2, and the screen
        // counts one person.
        user("3", 0, 0, "2");
        MainActivity main = home(STUDENT);
        click(main, R.id.home_but_tuijian);
        TuijianActivity tj = open(main, TuijianActivity.class);
        waitFor(() -> text(tj, R.id.tuijian_tv_money).equals("200.00元"));
        assertEquals("1人 推荐码：2 每推荐一名新生成功报名，奖励100元", text(tj, R.id.tuijian_tv_num) + " " + text(tj, R.id.tuijian_tv_code)
                + " " + text(tj, R.id.tuijian_tv_js));
        click(tj, R.id.tuijian_but1);
        Intent money = next(tj, MoneyActivity.class);
        // The three amounts shown travel to MoneyActivity as strings: total 200.00, then 100.00
        // and 100.00.
        assertEquals("200.00 100.00 100.00", money.getStringExtra("zsy") + " " + money.getStringExtra("ktx") + " " + money.getStringExtra("yj"));
    }

    @Test
    public void earnings() {
        login(STUDENT);
        MoneyActivity money = launch(MoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoneyActivity.class)
                .putExtra("zsy", "200.00").putExtra("ktx", "100.00").putExtra("yj", "100.00"));
        rows(money, R.id.money_lv, 3);
        View row = shown(money, R.id.money_lv, 0);
        // The first of the three money rows is a withdrawal of 100, shown as negative.
        assertEquals("提现到账 -￥100", text(row, R.id.item_moeny_tv_name) + " " + text(row, R.id.item_moeny_tv));
        click(money, R.id.money_tx);
        // Only the withdrawable amount is passed on to TixianActivity.
        assertEquals("100.00", next(money, TixianActivity.class).getStringExtra("ktx"));
    }

    @Test
    public void withdrawal() {
        login(STUDENT);
        TixianActivity tx = launch(TixianActivity.class, new Intent(RuntimeEnvironment.getApplication(), TixianActivity.class).putExtra("ktx", "100.00"));
        // The name field is filled from the logged-in profile.
        assertEquals("李明", text(tx, R.id.tx_name));
        type(tx, R.id.tx_connt, "支付宝 13800000002");
        click(tx, R.id.tixian_but);
        waitForToast("申请已提交，请耐心等待");
        SuccessActivity done = open(tx, SuccessActivity.class);
        assertEquals("请耐心等待，提现申请将会在1-2个工作日完成审核", text(done, R.id.success_tv2));
        // The last money row is the new request: type 3, the passed amount and the typed account
        // text.
        JsonObject row = backend.table("money").get(backend.table("money").size() - 1);
        assertEquals("3 100.00 支付宝 13800000002", row.get("type").getAsInt() + " " + row.get("money").getAsString() + " " + row.get("info").getAsString());
    }

    @Test
    public void myReferrals() {
        user("3", 1, 2, "2");
        user("4", 0, 0, "3");
        login(STUDENT);
        TuijianActivity tj = launch(TuijianActivity.class);
        click(tj, R.id.tuijian_but2);
        XJActivity xj = open(tj, XJActivity.class);
        waitFor(() -> text(xj, R.id.xj_zsy).equals("2"));
        // Two people in all, user 3 under the student and user 4 under user 3: one per level and
        // two tabs. The first list shows only the direct one.
        assertEquals("1 1 2", text(xj, R.id.xj_ktx) + " " + text(xj, R.id.xj_yj) + " " + ((TabLayout) xj.findViewById(R.id.xj_tabbar)).getTabCount());
        rows(xj, R.id.xj_lv, 1);
        assertEquals("学生3 一级", text(shown(xj, R.id.xj_lv, 0), R.id.item_xj_tv_name) + " " + text(shown(xj, R.id.xj_lv, 0), R.id.item_xj_type));
    }

    @Test
    public void contactsDirectory() {
        MainActivity main = home(TEACHER);
        cell(main, 11);
        XiaoXinActivity xx = open(main, XiaoXinActivity.class);
        ((TabLayout) xx.findViewById(R.id.xiaoxin_tabbar)).getTabAt(1).select();
        ExpandableListView lv = xx.findViewById(R.id.tongxunlu_lv);
        waitFor(() -> lv.getExpandableListAdapter() != null);
        // Expanding group 0 makes flat position 1 its first child. Tapping it opens
        // UserDetailActivity with fid 1 and type 1.
        assertEquals("信息工程系 经济管理系", lv.getExpandableListAdapter().getGroup(0) + " " + lv.getExpandableListAdapter().getGroup(1));
        lv.expandGroup(0);
        lv.performItemClick(null, 1, 0);
        Intent detail = next(xx, UserDetailActivity.class);
        assertEquals("1 1", detail.getStringExtra("fid") + " " + detail.getIntExtra("type", 0));
    }

    /** Two students wait in the head teacher's class: approve the first row, reject the other. */
    @Test
    public void teacherApprovesAndRejectsVerification() {
        user("3", 1, 1, "");
        user("4", 1, 1, "");
        MainActivity main = home(TEACHER);
        cell(main, 11);
        XiaoXinActivity xx = open(main, XiaoXinActivity.class);
        ((TabLayout) xx.findViewById(R.id.xiaoxin_tabbar)).getTabAt(2).select();
        rows(xx, R.id.sturz_lv, 2);
        // Approving moves that student to sturz_lv2, which then has two rows, and leaves one
        // pending.
        shown(xx, R.id.sturz_lv, 0).findViewById(R.id.rz_tv_yes).performClick();
        waitForToast("已通过认证");
        rows(xx, R.id.sturz_lv2, 2);
        rows(xx, R.id.sturz_lv, 1);
        // Rejecting the last pending row hides the pending list. The backend then shows user 3
        // with is_rz 2 and role 1, and user 4 reset to 0 and 0.
        shown(xx, R.id.sturz_lv, 0).findViewById(R.id.rz_tv_no).performClick();
        waitForToast("已拒绝认证");
        waitFor(() -> xx.findViewById(R.id.sturz_lv).getVisibility() == View.GONE);
        assertEquals("2 1 0 0", backend.find("users", "id", "3").get("is_rz").getAsInt() + " " + backend.find("users", "id", "3").get("role").getAsInt() + " "
                + backend.find("users", "id", "4").get("is_rz").getAsInt() + " " + backend.find("users", "id", "4").get("role").getAsInt());
        // Row 1 of the verified list is the student just approved.
        clickItem(xx.findViewById(R.id.sturz_lv2), 1);
        assertEquals("学生3", next(xx, UserDetail2Activity.class).getStringExtra("name"));
    }
}

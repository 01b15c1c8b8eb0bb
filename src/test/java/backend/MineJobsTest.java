/*
 * Robolectric tests that drive the profile tab screens by taps and typed text, then check toasts,
 * shown text and the rows written into the in-process `backend`. Each test logs in, usually as
 * `STUDENT`, and reaches a screen through one of the three grids `mine_gv1`, `mine_gv2` or
 * `mine_gv3` by item position. `main` holds the home activity between helper calls. `overview`
 * holds the CV overview controller: `cvPart` sets it and `complete` needs it, so `complete` is
 * only valid after `cvPart`. `failOnce` swaps one handler in `backend.apis` for a single request.
 * The class runs with a tall screen configuration.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.JobTestBase;
import com.example.wyd.school.MainActivity;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.CropUtils;
import com.example.wyd.school.activity.*;
import com.blankj.utilcode.utils.TimeUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;


/** The jobs of the 我的 tab, against the backend stand-in. */
@Config(qualifiers = "w360dp-h2000dp")
public class MineJobsTest extends JobTestBase {
    /**
     * The tests treat this number as the account whose rows carry uid or id "2".
     */
    private static final String STUDENT = "13800000002";
    /**
     * Home activity set by `mine`; grids and profile header are read from it.
     */
    private MainActivity main;
    /**
     * Kept as a controller, not a bare activity, so `complete` can replay its lifecycle; only
     * `cvPart` assigns it.
     */
    private ActivityController<CV_allActivity> overview;

    /** Logs in and opens the 我的 tab. */
    private void mine(String phone) {
        main = home(phone);
        tab(main, 4);
    }

    /**
     * `row` is the view id of an overview row such as `R.id.ll_grxx`, not a position; the returned
     * activity is whatever that tap starts.
     */
    private <T extends Activity> T cvPart(int row, Class<T> type) {
        mine(STUDENT);
        // Position 1 of the second grid is the entry that starts `CV_allActivity`, as
        // `cvOverviewMarksSavedParts` also shows.
        clickItem((AdapterView<?>) main.findViewById(R.id.mine_gv2), 1);
        // `setup()` runs create, start and resume on the intent `main` started, so the overview is
        // live before its row is tapped.
        overview = Robolectric.buildActivity(CV_allActivity.class, next(main, CV_allActivity.class)).setup();
        click(overview.get(), row);
        return open(overview.get(), type);
    }

    /** Taps a save button and checks the toast it gives at once. */
    private static void says(Activity a, int id, String toast) {
        click(a, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The next call of api answers status 0, as a failing server would; later calls are served again. */
    private void failOnce(String api) {
        // The handler in place now is kept so the swap can be undone.
        Backend.Api real = backend.apis.get(api);
        backend.apis.put(api, q -> {
            // The real handler is put back before answering, so only this one request fails and
            // any retry reaches the normal api.
            backend.apis.put(api, real);
            return Backend.fail(0, "服务器错误");
        });
    }

    /** Asks for a code for phone on an SMS screen and submits it. */
    private static void sms(Activity a, String phone) {
        // The code must be requested before `smsCode(phone)` is read, since that helper looks up
        // the code issued for that number.
        type(a, R.id.safe_connt, phone);
        click(a, R.id.safe_but_yzm);
        type(a, R.id.safe_yzm, smsCode(phone));
        click(a, R.id.safe_commit);
    }

    /** Back on the CV overview, the row's mark reads 完整. */
    private void complete(int id) {
        // Replays leaving the overview and coming back to it; `waitFor` then polls, since the mark
        // is only expected to change after that return.
        overview.pause().stop().restart().start().resume();
        waitFor(() -> text(overview.get(), id).equals("完整"));
    }

    private static View page(ShouAndBaoActivity a, int i) {
        // `FragmentPagerAdapter` tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds page i of `sab_viewpager`; the tests use pages 0 and 1.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.sab_viewpager + ":" + i).getView();
    }

    private JsonObject cv(String type) {
        // `retainAll` keeps rows of this type that are equal to some uid "2" row; `JsonObject`
        // equality compares members, so only this user's rows remain. The types map to overview
        // rows: "1" `tv_1` personal info through "6" `tv_6` self evaluation.
        List<JsonObject> rows = backend.where("cv", "type", type);
        rows.retainAll(backend.where("cv", "uid", "2"));
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void profileHeaderAvatarAndSignature() throws Exception {
        // Granting storage and camera up front lets the avatar tap go straight to the photo step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        mine(STUDENT);
        assertEquals("李明", text(main, R.id.tv_name));
        assertEquals("计算机1班-计算机应用", text(main, R.id.tv_zy));
        // The avatar view opens the same edit screen that `mine_ll` opens in the next test.
        click(main, R.id.mine_dv);
        MinePicActivity pic = open(main, MinePicActivity.class);
        click(pic, R.id.rl_mypic);
        photo(pic, 0, null);
        type(pic, R.id.et_qm, "天天向上");
        click(pic, R.id.mypic_save);
        waitForToast("修改成功");
        assertTrue(pic.isFinishing());
        assertEquals("天天向上", text(main, R.id.tv_qm));
        JsonObject user = backend.find("users", "id", "2");
        assertEquals("天天向上", Backend.s(user, "autograph"));
        assertTrue(isImage(Backend.s(user, "portrait")));
        // After a new photo, the local profile keeps a file URI of the cropped image rather than
        // the uploaded URL.
        assertEquals("file://" + CropUtils.filename, App.UserSp.getString("portrait"));
    }

    @Test
    public void signatureMustChangeAndStayWithin15() {
        mine(STUDENT);
        click(main, R.id.mine_ll);
        MinePicActivity pic = open(main, MinePicActivity.class);
        // Saving an untouched form is refused before any request.
        says(pic, R.id.mypic_save, "请修改信息后再提交");
        type(pic, R.id.et_qm, "一二三四五六七八九十一二三四五六");
        // Sixteen characters are refused; the next entry of fifteen is accepted, so 15 is the
        // inclusive limit.
        says(pic, R.id.mypic_save, "签名字数不能超过15字");
        // The refused attempt wrote nothing, so the signature is still empty on the server.
        assertEquals("", Backend.s(backend.find("users", "id", "2"), "autograph"));
        type(pic, R.id.et_qm, "一二三四五六七八九十一二三四五");
        click(pic, R.id.mypic_save);
        waitForToast("修改成功");
        assertEquals("一二三四五六七八九十一二三四五", Backend.s(backend.find("users", "id", "2"), "autograph"));
        // With no new photo chosen, the stored portrait stays the server path of user 2.
        assertEquals(Backend.BASE + "img/u2", App.UserSp.getString("portrait"));
    }

    @Test
    public void ownPostsAndCircleSettingsListBlockedUsers() {
        // User 2 blocks user 1, who is then listed on the settings screen.
        backend.table("blacks").add(Backend.row("uid", "2", "bid", "1"));
        mine(STUDENT);
        // The first list load fails, so the single post only shows after the refresh pull;
        // `pull(..., false)` refreshes and `pull(..., true)` loads more.
        failOnce("articlelist");
        MyQActivity q = open(main, R.id.mine_gv1, 0, MyQActivity.class);
        pull(q.findViewById(R.id.myq_frame), false);
        ListView posts = rows(q, R.id.myq_lv, 1);
        assertEquals("今天图书馆的人好多。", row(posts, 0, R.id.item_q_tv_content));
        click(q, R.id.myq_setting);
        QsetttingActivity set = open(q, QsetttingActivity.class);
        ((ViewGroup) ((ViewGroup) set.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        ListView lv = rows(open(set, OnSeeActivity.class), R.id.nosee_lv, 1);
        assertEquals("王老师", row(lv, 0, R.id.item_fkjl_tv_name));
    }

    @Test
    public void verificationStatus() {
        mine(STUDENT);
        assertEquals("您的身份已经审核通过", text(open(main, R.id.mine_gv1, 1, SuccessActivity.class), R.id.success_tv1));
        // The screen choice follows the `is_rz` value in local prefs: the default account shows
        // approved, 1 shows pending, and 0 starts `AuthenticationActivity` instead.
        App.UserSp.putInt("is_rz", 1);
        assertEquals("已经提交审核，请等待！", text(open(main, R.id.mine_gv1, 1, SuccessActivity.class), R.id.success_tv1));
        App.UserSp.putInt("is_rz", 0);
        clickItem((AdapterView<?>) main.findViewById(R.id.mine_gv1), 1);
        next(main, AuthenticationActivity.class);
    }

    @Test
    public void inviteFamilyWithSmsCode() {
        // A type "1" parent fills slot 1, which hides its add button and leaves slot 2 for the new
        // invite.
        backend.table("parents").add(Backend.row("uid", "2", "type", "1", "phone", "13911111111"));
        mine(STUDENT);
        clickItem((AdapterView<?>) main.findViewById(R.id.mine_gv1), 2);
        ActivityController<YaoqingActivity> list = Robolectric.buildActivity(YaoqingActivity.class, next(main, YaoqingActivity.class)).setup();
        YaoqingActivity yq = list.get();
        waitFor(() -> text(yq, R.id.yaoqing_tv_phone1).equals("13911111111"));
        assertEquals(View.GONE, yq.findViewById(R.id.yaoqing_tv_add1).getVisibility());
        click(yq, R.id.yaoqing_tv_add2);
        // Left after asking a code for a number that is never confirmed.
        ActivityController<AddYaoqingActivity> left = Robolectric.buildActivity(AddYaoqingActivity.class, await(yq, AddYaoqingActivity.class)).setup();
        type(left.get(), R.id.add_et_connt, "13933333333");
        click(left.get(), R.id.add_but_yzm);
        left.pause().stop().destroy();
        click(yq, R.id.yaoqing_tv_add2);
        AddYaoqingActivity add = open(yq, AddYaoqingActivity.class);
        type(add, R.id.add_et_connt, "13922222222");
        click(add, R.id.add_but_yzm);
        // A wrong code is rejected at once, with no request made.
        type(add, R.id.add_et_yzm, "x");
        says(add, R.id.add_but_commit, "验证码错误");
        type(add, R.id.add_et_yzm, smsCode("13922222222"));
        click(add, R.id.add_but_commit);
        waitForToast("邀请成功");
        // The success screen is told it follows an invite by type 2.
        assertEquals(2, next(add, SuccessActivity.class).getIntExtra("type", 0));
        // Coming back to the list reloads it, so slot 2 shows the confirmed number.
        list.pause().stop().restart().start().resume();
        waitFor(() -> text(yq, R.id.yaoqing_tv_phone2).equals("13922222222"));
        assertNull(backend.find("parents", "phone", "13933333333"));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void onlyStudentsInviteFamily() {
        // A non-student account gets a toast and no screen.
        mine("13800000001");
        clickItem((AdapterView<?>) main.findViewById(R.id.mine_gv1), 2);
        assertEquals("您的身份无法邀请", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void visitorsOfMyProfile() {
        // `insert` returns the stored row with `add_time` in seconds, hence the ×1000 below.
        JsonObject visit = backend.insert("visits", Backend.row("uid", "2", "vid", "1"));
        mine(STUDENT);
        ListView lv = rows(open(main, R.id.mine_gv1, 3, FangkejiluActivity.class), R.id.fkjl_lv, 1);
        assertEquals("王老师", row(lv, 0, R.id.item_fkjl_tv_name));
        // The visit time is shown in local time as "MM-dd HH:mm".
        assertEquals(TimeUtils.millis2String(visit.get("add_time").getAsLong() * 1000, "MM-dd HH:mm"), row(lv, 0, R.id.item_fkjl_tv_autograph));
    }

    @Test
    public void partTimeCvSavedAndReloaded() throws Exception {
        // A partly filled record, without sex, identity or health, is shown.
        backend.table("jz").add(Backend.row("uid", "2", "qq", "12345"));
        mine(STUDENT);
        // Mounted external storage lets the photo step write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CVpartActivity cv = open(main, R.id.mine_gv2, 0, CVpartActivity.class);
        waitFor(() -> text(cv, R.id.et_QQ).equals("12345"));
        click(cv, R.id.rl_topic);
        photo(cv, 0, null);
        type(cv, R.id.et_name, "李明");
        click(cv, R.id.ll_date);
        pick();
        type(cv, R.id.et_height, "175");
        type(cv, R.id.et_weight, "60");
        type(cv, R.id.et_QQ, "12345");
        click(cv, R.id.rb_woman);
        click(cv, R.id.rb_unstudent);
        click(cv, R.id.rb_no);
        click(cv, R.id.tv_save);
        waitFor(() -> backend.find("jz", "uid", "2") != null);
        waitFor(() -> isImage(Backend.s(backend.find("jz", "uid", "2"), "image")));
        JsonObject jz = backend.find("jz", "uid", "2");
        // The radio buttons map as `rb_woman`→女, `rb_unstudent`→非学生, `rb_no`→无, so with height 175
        // the joined fields read "女非学生无175".
        assertEquals("女非学生无175", Backend.s(jz, "sex") + Backend.s(jz, "identity") + Backend.s(jz, "health") + Backend.s(jz, "height"));
        assertTrue(isImage(Backend.s(jz, "image")));
        // A fresh instance must rebuild every field from the saved record.
        CVpartActivity again = launch(CVpartActivity.class);
        waitFor(() -> text(again, R.id.et_name).equals("李明"));
        assertEquals(text(cv, R.id.tv_date), text(again, R.id.tv_date));
        assertEquals("12345", text(again, R.id.et_QQ));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_woman)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_unstudent)).isChecked());
    }

    @Test
    public void cvOverviewMarksSavedParts() {
        backend.table("cv").add(Backend.row("uid", "2", "type", "1", "name", "李明"));
        backend.table("cv").add(Backend.row("uid", "2", "type", "3", "name", "阳光职业技术学院"));
        // A type 2 row of another user (uid 1) must not mark `tv_2`, which stays 待完善.
        backend.table("cv").add(Backend.row("uid", "1", "type", "2", "nature", "全职"));
        mine(STUDENT);
        CV_allActivity all = open(main, R.id.mine_gv2, 1, CV_allActivity.class);
        waitFor(() -> text(all, R.id.tv_1).equals("完整"));
        assertEquals("待完善完整待完善待完善待完善", text(all, R.id.tv_2) + text(all, R.id.tv_3) + text(all, R.id.tv_4) + text(all, R.id.tv_5) + text(all, R.id.tv_6));
    }

    @Test
    public void cvPersonalInfo() throws Exception {
        // `sheet(1)` picks the second option, 女, and `pick(1, 1, 1)` sets each of the three city
        // wheels.
        CVall_grxxActivity g = cvPart(R.id.ll_grxx, CVall_grxxActivity.class);
        click(g, R.id.rl_grxx);
        photo(g, 0, null);
        type(g, R.id.grxx_name, "李明");
        click(g, R.id.grxx_sex);
        sheet(1);
        click(g, R.id.grxx_birth);
        pick();
        click(g, R.id.grxx_datestar);
        pick();
        click(g, R.id.grxx_city);
        pick(1, 1, 1);
        click(g, R.id.grxx_save);
        waitForToast("保存成功");
        JsonObject r = cv("1");
        assertEquals("李明女" + text(g, R.id.grxx_birth) + text(g, R.id.grxx_datestar) + text(g, R.id.grxx_city), Backend.s(r, "name") + Backend.s(r, "sex") + Backend.s(r, "birth") + Backend.s(r, "w_time") + Backend.s(r, "addr"));
        assertTrue(isImage(Backend.s(r, "image")));
        complete(R.id.tv_1);
        CVall_grxxActivity again = launch(CVall_grxxActivity.class);
        waitFor(() -> text(again, R.id.grxx_sex).equals("女") && text(again, R.id.grxx_name).equals("李明"));
        // Only the name is edited below; these fields must come back unchanged from the reload.
        String kept = Backend.s(r, "sex") + Backend.s(r, "birth") + Backend.s(r, "w_time") + Backend.s(r, "addr");
        type(again, R.id.grxx_name, "李明明");
        click(again, R.id.grxx_save);
        // The second save closes the screen, which is waited on instead of a toast.
        waitFor(again::isFinishing);
        JsonObject saved = cv("1");
        assertEquals("李明明" + kept, Backend.s(saved, "name") + Backend.s(saved, "sex") + Backend.s(saved, "birth") + Backend.s(saved, "w_time") + Backend.s(saved, "addr"));
    }

    @Test
    public void cvJobIntention() {
        CVall_qzyxActivity z = cvPart(R.id.ll_qzyx, CVall_qzyxActivity.class);
        click(z, R.id.qzyx_tv1);
        // Sheet positions 1, 6 and 0 give 全职, 面议 and 已离职，可立即上岗, which are joined in the assertion.
        sheet(1);
        click(z, R.id.qzyx_tv5);
        sheet(6);
        click(z, R.id.qzyx_tv6);
        sheet(0);
        click(z, R.id.qzyx_save);
        waitForToast("保存成功");
        JsonObject r = cv("2");
        assertEquals("全职面议已离职，可立即上岗", Backend.s(r, "nature") + Backend.s(r, "money") + Backend.s(r, "status"));
        complete(R.id.tv_2);
    }

    @Test
    public void cvEducation() {
        CVlv_jybj list = cvPart(R.id.ll_jybj, CVlv_jybj.class);
        // With no education rows yet, the list finishes itself and goes straight to the edit
        // screen.
        waitFor(() -> list.isFinishing());
        CVall_jybjActivity j = open(list, CVall_jybjActivity.class);
        type(j, R.id.et_name, "阳光职业技术学院");
        click(j, R.id.jybj_ll1);
        // Position 5 is 本科, and the saved `add_time` matches the start date shown.
        sheet(5);
        click(j, R.id.jybj_ll2);
        pick();
        click(j, R.id.jybj_save);
        waitForToast("保存成功");
        JsonObject r = cv("3");
        assertEquals("阳光职业技术学院本科" + text(j, R.id.tv_addtime), Backend.s(r, "name") + Backend.s(r, "nature") + Backend.s(r, "add_time"));
        complete(R.id.tv_3);
        click(overview.get(), R.id.ll_jybj);
        // Once a row exists, the list stays open and shows it.
        ActivityController<CVlv_jybj> again = Robolectric.buildActivity(CVlv_jybj.class, await(overview.get(), CVlv_jybj.class)).setup();
        rows(again.get(), R.id.jybj_lv, 1);
        click(again.get(), R.id.add_jybj);
        CVall_jybjActivity second = open(again.get(), CVall_jybjActivity.class);
        type(second, R.id.et_name, "浙江工业大学");
        click(second, R.id.tv_nature);
        sheet(0);
        click(second, R.id.tv_endtime);
        pick();
        click(second, R.id.jybj_save);
        waitFor(second::isFinishing);
        again.pause().stop().restart().start().resume();
        ListView lv = rows(again.get(), R.id.jybj_lv, 2);
        // Rows read "name nature start~end" with empty ends left blank: the first has only a
        // start, the second only an end.
        assertEquals("阳光职业技术学院 本科 " + text(j, R.id.tv_addtime) + "~", row(lv, 0, android.R.id.text1));
        assertEquals("浙江工业大学 初中 ~" + text(second, R.id.tv_endtime), row(lv, 1, android.R.id.text1));
    }

    @Test
    public void cvWorkAndProjectExperience() {
        CVall_gzjyActivity w = cvPart(R.id.ll_gzjy, CVall_gzjyActivity.class);
        type(w, R.id.et_name, "星光科技");
        type(w, R.id.et_nature, "测试员");
        type(w, R.id.et_desc, "负责功能测试");
        click(w, R.id.gzjy_ll2);
        pick();
        click(w, R.id.gzjy_save);
        waitForToast("保存成功");
        JsonObject r = cv("4");
        assertEquals("星光科技测试员负责功能测试" + text(w, R.id.tv_addtime), Backend.s(r, "name") + Backend.s(r, "nature") + Backend.s(r, "desc") + Backend.s(r, "add_time"));
        complete(R.id.tv_4);
        click(overview.get(), R.id.ll_xmjy);
        CVall_xmjyActivity p = open(overview.get(), CVall_xmjyActivity.class);
        // Project experience reuses the work layout ids and only changes the title.
        assertEquals("项目经验", text(p, R.id.gzjy_title));
        type(p, R.id.et_name, "校园App");
        click(p, R.id.gzjy_save);
        // No toast is checked here, so the wait is on the stored type 5 row.
        waitFor(() -> cv("5") != null);
        assertEquals("校园App", Backend.s(cv("5"), "name"));
        complete(R.id.tv_5);
    }

    @Test
    public void cvSelfEvaluation() {
        CVall_zwpjActivity e = cvPart(R.id.ll_zwpj, CVall_zwpjActivity.class);
        type(e, R.id.zwpj_et, "踏实肯干");
        click(e, R.id.zwpj_save);
        waitForToast("保存成功");
        assertEquals("踏实肯干", Backend.s(cv("6"), "desc"));
        complete(R.id.tv_6);
    }

    @Test
    public void cvPartsRefuseMissingFields() {
        // `login` alone is enough here; each screen is launched directly.
        login(STUDENT);
        CVpartActivity part = launch(CVpartActivity.class);
        // Save names the first missing field in form order, checked one at a time as fields are
        // filled.
        says(part, R.id.tv_save, "请填写姓名");
        type(part, R.id.et_name, "李明");
        says(part, R.id.tv_save, "请选择出生日期");
        click(part, R.id.ll_date);
        pick();
        says(part, R.id.tv_save, "请填写身高");
        type(part, R.id.et_height, "175");
        says(part, R.id.tv_save, "请填写体重");
        says(launch(CVall_grxxActivity.class), R.id.grxx_save, "请完善姓名");
        CVall_qzyxActivity z = launch(CVall_qzyxActivity.class);
        says(z, R.id.qzyx_save, "请选择工作性质");
        click(z, R.id.qzyx_tv1);
        sheet(0);
        says(z, R.id.qzyx_save, "请选择期望薪金");
        click(z, R.id.qzyx_tv5);
        sheet(0);
        says(z, R.id.qzyx_save, "请选择工作状态");
        says(launch(CVall_jybjActivity.class), R.id.jybj_save, "请完善学校名称");
        says(launch(CVall_gzjyActivity.class), R.id.gzjy_save, "请完善公司名称");
        CVall_zwpjActivity e = launch(CVall_zwpjActivity.class);
        // Blank spaces count as an empty evaluation.
        type(e, R.id.zwpj_et, "  ");
        says(e, R.id.zwpj_save, "填写自我评价可以更全面的展现自己");
        // One second of main-looper time lets any delayed work run before checking that no CV or
        // part-time row was written.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(backend.table("cv").isEmpty() && backend.table("jz").isEmpty());
    }

    /**
     * Also: a load-more without connection is told and the next pull loads that page; a refused
     * reload empties the list; a page whose first load was refused loads on a pull.
     */
    @Test
    public void applicationsAndFavouritesListed() throws Exception {
        // Six applications (eid 101–106) and one favourite (eid 101); the seed runs again after
        // the restart so the new backend has the same rows.
        Runnable seed = () -> {
            for (int i = 101; i <= 106; i++) {
                backend.insert("entered", Backend.row("uid", "2", "eid", "" + i, "type", "1"));
            }
            backend.insert("collection", Backend.row("uid", "2", "eid", "101", "type", "2"));
        };
        seed.run();
        mine(STUDENT);
        ShouAndBaoActivity sab = open(main, R.id.mine_gv2, 2, ShouAndBaoActivity.class);
        // The first load shows five of the six applications; the sixth only comes with a
        // load-more.
        ListView parts = rows(page(sab, 0), R.id.reczhuan_lv, 5);
        assertEquals("展会促销员", row(parts, 0, R.id.item_recpart_tv_name));
        // With the backend stopped, the load-more reports 访问失败.
        backend.stop();
        pull(page(sab, 0).findViewById(R.id.reczhuan_frame), true);
        waitForToast("访问失败");
        backend = Backend.start();
        seed.run();
        // The same load-more after restart brings the sixth row, at index 5.
        pull(page(sab, 0).findViewById(R.id.reczhuan_frame), true);
        rows(page(sab, 0), R.id.reczhuan_lv, 6);
        assertEquals("小学数学家教", row(parts, 5, R.id.item_recpart_tv_name));
        clickItem((AdapterView<?>) main.findViewById(R.id.mine_gv2), 3);
        // Turned like a phone: the framework restores both pages.
        ShouAndBaoActivity fav = Robolectric.buildActivity(ShouAndBaoActivity.class, next(main, ShouAndBaoActivity.class)).setup().recreate().get();
        ListView alls = rows(page(fav, 1), R.id.reczhuan_lv, 1);
        assertEquals("课程顾问", row(alls, 0, R.id.item_recpart_tv_name));
        // `put` returns the handler it replaced, kept to restore later.
        Backend.Api own = backend.apis.put("collectionlist", q -> Backend.fail(0, "暂无记录"));
        // A refused refresh empties the favourites page.
        pull(page(fav, 1).findViewById(R.id.reczhuan_frame), false);
        waitFor(() -> alls.getCount() == 0);
        ShouAndBaoActivity again = open(main, R.id.mine_gv2, 2, ShouAndBaoActivity.class);
        // Waits until the refused answer has been logged three times in all, counting the refresh
        // above.
        waitFor(() -> ShadowLog.getLogsForTag("-------").stream().filter(l -> l.msg.contains("暂无记录")).count() == 3);
        backend.apis.put("collectionlist", own);
        // A pull loads the page whose first load was refused.
        pull(page(again, 0).findViewById(R.id.reczhuan_frame), false);
        rows(page(again, 0), R.id.reczhuan_lv, 5);
    }

    @Test
    public void changeBoundPhone() {
        mine(STUDENT);
        AccountSafeActivity safe = open(main, R.id.mine_gv3, 0, AccountSafeActivity.class);
        // Step 1 confirms the current number by SMS before step 2 takes the new one.
        sms(safe, STUDENT);
        // Step 2 left after asking a code for a number that is never confirmed.
        ActivityController<AccountSafe2Activity> left = Robolectric.buildActivity(AccountSafe2Activity.class, await(safe, AccountSafe2Activity.class)).setup();
        type(left.get(), R.id.safe_connt, "13712340749");
        click(left.get(), R.id.safe_but_yzm);
        click(left.get(), R.id.safe_back);
        // Backing out of step 2 asks for confirmation first.
        confirm();
        left.pause().stop().destroy();
        AccountSafeActivity again = open(main, R.id.mine_gv3, 0, AccountSafeActivity.class);
        sms(again, STUDENT);
        AccountSafe2Activity safe2 = open(again, AccountSafe2Activity.class);
        sms(safe2, "13900000002");
        waitForToast("修改成功");
        open(safe2, SuccessActivity.class);
        // Neither the first step-1 screen nor the abandoned step 2 may start anything later.
        assertNull(shadowOf(safe).getNextStartedActivity());
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        assertEquals("13900000002", Backend.s(backend.find("users", "id", "2"), "phone"));
        // The new number is stored on the server and in local prefs.
        assertEquals("13900000002", App.UserSp.getString("phone"));
    }

    @Test
    public void systemNoticesPagedAndOpened() {
        mine(STUDENT);
        // The first load fails, so five notices come from the refresh and the sixth from the
        // load-more.
        failOnce("getarticlelist");
        XiTongNotice n = open(main, R.id.mine_gv3, 1, XiTongNotice.class);
        pull(n.findViewById(R.id.art_frame), false);
        ListView lv = rows(n, R.id.art_lv, 5);
        assertEquals("假期通知", row(lv, 0, R.id.item_art_tv_title));
        pull(n.findViewById(R.id.art_frame), true);
        rows(n, R.id.art_lv, 6);
        XiTongDetailActivity d = open(n, lv, 5, XiTongDetailActivity.class);
        assertEquals("认证审核通过", text(d, R.id.xitong_title));
        // The detail content arrives after opening, so it is polled.
        waitFor(() -> text(d, R.id.xitong_content).equals("您的学生身份已审核通过。"));
    }

    @Test
    public void feedbackWithPicture() throws Exception {
        mine(STUDENT);
        YijianActivity y = open(main, R.id.mine_gv3, 2, YijianActivity.class);
        click(y, R.id.yj_dv);
        photo(y, 0, null);
        type(y, R.id.yijian_et, "希望增加夜间模式");
        click(y, R.id.yijian_commit);
        waitForToast("提交成功");
        JsonObject f = backend.find("feedback", "uid", "2");
        // No tip is chosen here, so 功能建议 is what the screen sends without a choice.
        assertEquals("功能建议希望增加夜间模式", Backend.s(f, "tip") + Backend.s(f, "content"));
        assertTrue(isImage(Backend.s(f, "image")));
    }

    @Test
    public void versionCheckBothWays() {
        mine(STUDENT);
        clickItem((AdapterView<?>) main.findViewById(R.id.mine_gv3), 3);
        waitForToast("已是最新版本");
        // Raising `apkNum` to 2 is enough for the check to offer an update.
        backend.table("version").get(0).addProperty("apkNum", 2);
        clickItem((AdapterView<?>) main.findViewById(R.id.mine_gv3), 3);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("1. 修复已知问题\n2. 优化使用体验", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        Intent view = shadowOf(main).getNextStartedActivity();
        // Confirming starts a view intent on the stored apk link.
        assertEquals(Intent.ACTION_VIEW + " " + Backend.s(backend.table("version").get(0), "apk"), view.getAction() + " " + view.getDataString());
    }

    @Test
    public void clearCache() throws Exception {
        mine(STUDENT);
        // A file placed in the cache dir must be gone after clearing.
        File old = new File(main.getCacheDir(), "old.tmp");
        assertTrue(old.createNewFile());
        clickItem((AdapterView<?>) main.findViewById(R.id.mine_gv3), 4);
        confirm();
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertFalse(old.exists());
    }

    @Test
    public void logOutForgetsAccount() {
        mine(STUDENT);
        clickItem((AdapterView<?>) main.findViewById(R.id.mine_gv3), 5);
        // The manager turns `System.exit` into an exception so the test JVM keeps running; the
        // empty `checkPermission` allows everything else, including removing the manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            confirm();
        } catch (SecurityException e) {
            // Logging out exits with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Cleared in `finally` so later tests can exit normally.
            System.setSecurityManager(null);
        }
        assertFalse(App.UserSp.contains("id") || App.UserSp.contains("phone"));
        // After exit the app hands over to the home screen.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}

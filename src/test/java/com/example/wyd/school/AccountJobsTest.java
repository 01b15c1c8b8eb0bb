/*
 * Drives the app's start-up, login, registration, password reset, identity and tab-gate screens
 * under Robolectric, and checks what each one leaves in App.UserSp and in the backend's users
 * table. Screens are opened through open, which builds each activity with a controller and records
 * it in the open map. follow pairs await on the starting screen with open, so a test walks the
 * same chain of screens the app itself starts. After each test, closeAll pauses, stops and
 * destroys every screen still recorded. close removes a single screen mid-test when a step needs
 * it gone first.
 */
package com.example.wyd.school;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.example.wyd.school.activity.AccountSafeActivity;
import com.example.wyd.school.activity.AuthenStuActivity;
import com.example.wyd.school.activity.AuthenTeachActivity;
import com.example.wyd.school.activity.AuthenticationActivity;
import com.example.wyd.school.activity.BrowseActivity;
import com.example.wyd.school.activity.ChooseActivity;
import com.example.wyd.school.activity.EnranceListActivity;
import com.example.wyd.school.activity.EntranceActivity;
import com.example.wyd.school.activity.GuideActivity;
import com.example.wyd.school.activity.HtmlActivity;
import com.example.wyd.school.activity.LoginActivity;
import com.example.wyd.school.activity.MixmmActivity;
import com.example.wyd.school.activity.RegisterActivity;
import com.example.wyd.school.activity.SuccessActivity;
import com.example.wyd.school.activity.SysArtActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend;

/** Start-up and account jobs, and the login, SMS and tab-gate rules they rest on. */
public class AccountJobsTest extends JobTestBase {
    /**
     * TEACHER and STUDENT already exist in the backend: the teacher resolves to id 1 with role 3,
     * and the student to id 2 with role 1. NEW has no users row until a test registers it.
     */
    private static final String NEW = "13900000009", TEACHER = "13800000001", STUDENT = "13800000002";
    /**
     * Holds the controllers of the screens a test opened, keyed by activity. LinkedHashMap keeps
     * opening order, so closeAll tears screens down oldest first.
     */
    private final Map<Activity, ActivityController<?>> open = new LinkedHashMap<>();

    /**
     * setup() takes the activity through create, start and resume. The controller is recorded
     * before returning, so the screen is destroyed after the test even if an assertion fails
     * before close.
     */
    private <T extends Activity> T open(Class<T> type, Intent i) {
        ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
        open.put(c.get(), c);
        return c.get();
    }

    /**
     * Starts the screen with a bare explicit Intent, so it receives no extras.
     */
    private <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the screen that from started (perhaps after a reply), to be closed after the test. */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // await returns the Intent the app started. Opening exactly that Intent keeps the extras
        // the app put on it, such as the phone and pass handed to the identity screen.
        return open(type, await(from, type));
    }

    /** Leaves a screen as Back does. */
    private void close(Activity a) {
        // The screen must have been opened through open and not yet closed; otherwise remove
        // returns null and the chain throws. Pause, stop and destroy follow the order in which a
        // real Back leaves an activity.
        open.remove(a).pause().stop().destroy();
    }

    /**
     * JUnit runs this after every test, passed or failed.
     */
    @After
    public void closeAll() {
        // The loop walks a copy of the keys because close removes entries from open; iterating the
        // live key set would throw ConcurrentModificationException.
        for (Activity a : new ArrayList<>(open.keySet())) {
            close(a);
        }
    }

    /** The identity form: 男, 张三, 2000-01-31, the first district, then school row(s) once loaded. */
    private static void fill(Activity a, int... school) {
        // Each row is tapped to open its picker before the choice is made there. Sheet index 0
        // answers the first row, and the birth row gets the date 2000, 1, 31.
        click(a, R.id.authenstu_ll2);
        sheet(0);
        type(a, R.id.authen_name, "张三");
        click(a, R.id.authenstu_ll3);
        pick(2000, 1, 31);
        click(a, R.id.authenstu_ll4);
        pick();
        // The school picker has no rows until a load started by the district choice returns.
        // Tapping the row and picking are therefore retried together until pick succeeds.
        waitFor(() -> {
            click(a, R.id.authenstu_ll5);
            return pick(school);
        });
    }

    /**
     * Types the phone, asks for a code and waits for the sent toast before reading the code the
     * backend holds for that phone, so the request has been handled first.
     */
    private static String code(Activity a, int phoneField, int button, String phone) {
        type(a, phoneField, phone);
        click(a, button);
        waitForToast("短信已发送至手机");
        return smsCode(phone);
    }

    /**
     * Type 1 enters through the register link; any other value enters through the guest link.
     * school is the row tapped once the list's adapter exists, since the list fills only after a
     * load.
     */
    private ChooseActivity choose(int type, int school) {
        LoginActivity login = open(LoginActivity.class);
        click(login, type == 1 ? R.id.login_register : R.id.login_youke);
        ChooseActivity choose = follow(login, ChooseActivity.class);
        ListView lv = (ListView) choose.findViewById(R.id.choose_lv);
        waitFor(() -> lv.getAdapter() != null);
        clickItem(lv, school);
        return choose;
    }

    /**
     * Fills every field with matching passwords and the agreement ticked, but does not submit.
     * This lets registrationNeedsTheMatchingSmsCode break one field at a time. School row 0 is
     * stored later as sid 1.
     */
    private RegisterActivity registerForm(String phone) {
        RegisterActivity reg = follow(choose(1, 0), RegisterActivity.class);
        type(reg, R.id.reg_yzm, code(reg, R.id.reg_connt, R.id.reg_but_yzm, phone));
        type(reg, R.id.reg_pass, "654321");
        type(reg, R.id.reg_pass_agin, "654321");
        ((CheckBox) reg.findViewById(R.id.reg_cb)).setChecked(true);
        return reg;
    }

    /** Registration from the login screen: registers phone at school 1; gives the identity screen's Intent. */
    private Intent register(String phone) {
        RegisterActivity reg = registerForm(phone);
        click(reg, R.id.reg_commit);
        waitForToast("注册成功");
        // The Intent started next carries the phone and password. chooseIdentityOrSkip reuses it
        // to open the identity screen three times.
        return await(reg, AuthenticationActivity.class);
    }

    private static void back(Activity a) {
        // Calls the activity's own onKeyDown directly, so MainActivity's exit handling runs
        // without a window dispatch.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void autoLoginAtStartRefreshesTheStoredProfile() {
        // The stored credentials carry a stale role 0. Calling the application's onCreate again
        // starts the launch-time login, and the test waits for role 3 from the server's answer.
        App.UserSp.putString("phone", TEACHER);
        App.UserSp.putString("pass", "123456");
        App.UserSp.putInt("role", 0);
        RuntimeEnvironment.getApplication().onCreate();
        waitFor(() -> App.UserSp.getInt("role") == 3);
        assertEquals("1", App.UserSp.getString("id"));
        assertEquals(2, App.UserSp.getInt("is_rz"));
        assertEquals("阳光职业技术学院", App.UserSp.getString("school"));
        assertEquals("计算机1班", App.UserSp.getString("class"));
        assertEquals("123456", App.UserSp.getString("pass"));
        // The push alias and the single tag are both user id 1; the check reads them from what was
        // logged under the JPush tag.
        assertTrue(ShadowLog.getLogsForTag("JPush").toString().contains("alias 1, tags [1]"));
    }

    @Test
    public void splashGuideOnFirstRunAndBackTwiceExits() {
        MainActivity main = startMain();
        // On the first run, main_dv stays hidden and only coarse location is requested.
        assertEquals(View.GONE, main.findViewById(R.id.main_dv).getVisibility());
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        GuideActivity guide = follow(main, GuideActivity.class);
        click(guide, R.id.guide_start);
        assertTrue(guide.isFinishing());
        // Clearing the started list means the check below sees only what the second launch opens,
        // which is nothing. So the guide appears only on the first run.
        shadowOf(main).clearNextStartedActivities();
        MainActivity again = startMain();
        assertNull(shadowOf(again).getNextStartedActivity());
        // The first Back only shows the exit toast and keeps the screen. The second Back finishes
        // it.
        back(again);
        assertTrue(ShadowToast.showedToast("再按一次退出程序"));
        assertFalse(again.isFinishing());
        back(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginFromAGatedTabStoresTheSession() {
        MainActivity main = home(null);
        tab(main, 4);
        // The gated tab does not switch; it starts login for result with request code 1.
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.login_phone, STUDENT);
        type(login, R.id.login_pass, "123456");
        click(login, R.id.login_commit);
        waitForToast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals("2", App.UserSp.getString("id"));
        assertEquals(1, App.UserSp.getInt("role"));
        assertEquals("123456", App.UserSp.getString("pass"));
        assertEquals("2", App.UserSp.getString("token"));
    }

    @Test
    public void registerWithTheSmsCode() {
        Intent next = register(NEW);
        assertEquals(NEW, next.getStringExtra("phone"));
        assertEquals("654321", next.getStringExtra("pass"));
        // The new users row holds sid 1 from school row 0 and the password exactly as typed, and
        // its id becomes the stored session id.
        JsonObject user = backend.find("users", "phone", NEW);
        assertEquals("1", user.get("sid").getAsString());
        assertEquals("654321", user.get("password").getAsString());
        assertEquals(user.get("id").getAsString(), App.UserSp.getString("id"));
    }

    @Test
    public void browseASchoolAsAGuest() {
        // Adds a banner for sid 2. With it, the slider for that school shows two indicator items.
        backend.insert("banners", Backend.row("sid", "2", "image", Backend.BASE + "img/b5", "content", "<p>滨江中学欢迎你</p>"));
        MainActivity main = home(null);
        // Guest entry through the second school row. Choosing it stores sid 2 before
        // BrowseActivity opens.
        ChooseActivity choose = choose(2, 1);
        Intent i = next(choose, BrowseActivity.class);
        assertEquals("2", App.UserSp.getString("sid"));
        BrowseActivity browse = open(BrowseActivity.class, i);
        assertEquals("滨江中学", text(browse, R.id.xiaoyuan_title));
        TextView marquee = (TextView) ((ViewGroup) browse.findViewById(R.id.marqueeView)).getChildAt(0);
        waitFor(() -> marquee.getText().toString().equals("家长会通知"));
        assertEquals(2, ((SliderLayout) browse.findViewById(R.id.slider)).getPagerIndicator().getChildCount());
        marquee.performClick();
        assertEquals("<p>周五下午召开家长会。</p>", next(main, HtmlActivity.class).getStringExtra("content"));
        GridView gv = (GridView) browse.findViewById(R.id.home_gv);
        // Grid cell 6 is refused to guests with a toast, while cell 11 opens EntranceActivity.
        clickItem(gv, 6);
        assertTrue(ShadowToast.showedToast("游客无权查看，请认证通过后使用"));
        clickItem(gv, 11);
        next(browse, EntranceActivity.class);
        // Closing browse and then choose clears the stored sid, so browsing as a guest leaves no
        // school behind.
        close(browse);
        close(choose);
        assertNull(App.UserSp.getString("sid"));
    }

    @Test
    public void furtherStudyListsPageOn() {
        backend.insert("rise", Backend.row("kind", "lb", "image", Backend.BASE + "img/r3", "content", "<p>升学直通车</p>"));
        EntranceActivity entrance = open(EntranceActivity.class);
        GridView tiles = rows(entrance, R.id.entrance_gv2, 2);
        assertEquals(3, ((SliderLayout) entrance.findViewById(R.id.entrance_slider)).getPagerIndicator().getChildCount());
        clickItem(tiles, 1);
        assertEquals("<p>成人高考介绍</p>", next(entrance, HtmlActivity.class).getStringExtra("content"));
        clickItem((GridView) entrance.findViewById(R.id.entrance_gv), 0);
        EnranceListActivity list = follow(entrance, EnranceListActivity.class);
        assertEquals("升学政策", text(list, R.id.list_title));
        ListView lv = rows(list, R.id.list_lv, 5);
        View frame = list.findViewById(R.id.list_frame);
        // The first load-more takes the list from 5 to 7 rows. The second finds nothing, shows the
        // no-more toast and keeps 7, so index 6 is the seventh article.
        pull(lv, frame, true);
        waitFor(() -> lv.getCount() == 7);
        pull(lv, frame, true);
        assertTrue(ShadowToast.showedToast("没有更多内容了"));
        clickItem(lv, 6);
        assertEquals("<p>升学政策第7篇</p>", next(list, HtmlActivity.class).getStringExtra("content"));
        // A pull-down reloads page 1, and the list drops back to 5 rows.
        pull(lv, frame, false);
        waitFor(() -> lv.getCount() == 5);
    }

    @Test
    public void resetAForgottenPassword() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.forget);
        AccountSafeActivity safe = follow(login, AccountSafeActivity.class);
        assertEquals("忘记密码", text(safe, R.id.safe_title));
        type(safe, R.id.safe_yzm, code(safe, R.id.safe_connt, R.id.safe_but_yzm, STUDENT));
        click(safe, R.id.safe_commit);
        MixmmActivity mix = follow(safe, MixmmActivity.class);
        type(mix, R.id.mix_pass, "abcdef");
        type(mix, R.id.mix_pass_agin, "abcdef");
        click(mix, R.id.mix_commit);
        SuccessActivity ok = follow(mix, SuccessActivity.class);
        assertEquals("提交成功", text(ok, R.id.success_tv1));
        // The backend now holds the new password. Calling Login with it restores id 2, which shows
        // the reset password is accepted.
        assertEquals("abcdef", backend.find("users", "phone", STUDENT).get("password").getAsString());
        App.UserSp.putString("phone", STUDENT);
        App.UserSp.putString("pass", "abcdef");
        ((App) RuntimeEnvironment.getApplication()).Login();
        waitFor(() -> "2".equals(App.UserSp.getString("id")));
    }

    @Test
    public void chooseIdentityOrSkip() {
        Intent i = register(NEW);
        // The same Intent is used each time. The teacher choice opens AuthenTeachActivity and
        // finishes this screen; the student choice passes phone and pass on; the finish button
        // logs in with role 0.
        AuthenticationActivity a = open(AuthenticationActivity.class, i);
        click(a, R.id.authen_teach);
        next(a, AuthenTeachActivity.class);
        assertTrue(a.isFinishing());
        a = open(AuthenticationActivity.class, i);
        click(a, R.id.authen_stu);
        Intent stu = next(a, AuthenStuActivity.class);
        assertEquals(NEW, stu.getStringExtra("phone"));
        assertEquals("654321", stu.getStringExtra("pass"));
        a = open(AuthenticationActivity.class, i);
        click(a, R.id.authen_finish);
        waitForToast("登录成功");
        await(a, MainActivity.class);
        assertEquals(NEW, App.UserSp.getString("phone"));
        assertEquals(0, App.UserSp.getInt("role"));
        // Opened without the registration extras, the screen hides the finish button.
        a = open(AuthenticationActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.authen_finish).getVisibility());
    }

    @Test
    public void studentVerificationThenLogin() {
        AuthenticationActivity a = open(AuthenticationActivity.class, register(NEW));
        click(a, R.id.authen_stu);
        AuthenStuActivity stu = follow(a, AuthenStuActivity.class);
        // School rows 0, 1, 0 give the class path checked below and class id 121 in the users row.
        fill(stu, 0, 1, 0);
        assertEquals("阳光职业技术学院-会计-会计1班", text(stu, R.id.authen_class));
        click(stu, R.id.authen_commit);
        waitForToast("信息提交，请等待审核");
        // After the pending-review toast the app logs in, and App.UserSp gains the name and class
        // from the new profile. is_rz 1 is the state that tabGatesFollowLoginRoleAndVerification
        // answers with the under-review toast.
        waitForToast("登录成功");
        JsonObject user = backend.find("users", "phone", NEW);
        assertEquals("1", user.get("role").getAsString());
        assertEquals("1", user.get("is_rz").getAsString());
        assertEquals("121", user.get("cid").getAsString());
        assertEquals("2000-01-31", user.get("birth").getAsString());
        assertEquals("张三", App.UserSp.getString("name"));
        assertEquals("会计1班", App.UserSp.getString("class"));
        assertEquals(1, App.UserSp.getInt("is_rz"));
        await(stu, MainActivity.class);
        // Every screen is torn down before the last check, showing the stored phone survives
        // teardown.
        closeAll();
        assertEquals(NEW, App.UserSp.getString("phone"));
    }

    @Test
    public void teacherVerificationAfterThePhotoPermission() {
        AuthenticationActivity a = open(AuthenticationActivity.class, register(NEW));
        click(a, R.id.authen_teach);
        AuthenTeachActivity tea = follow(a, AuthenTeachActivity.class);
        fill(tea, 0, 1);
        click(tea, R.id.authenstu_ll1);
        // The permission is granted in the shadow and its result delivered by hand, because no
        // system dialog is answered in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tea.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Sheet item 1 starts an ACTION_PICK for result with request code 1.
        sheet(1);
        ShadowActivity.IntentForResult pick = shadowOf(tea).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        click(tea, R.id.authen_commit);
        waitForToast("信息提交，请等待审核");
        JsonObject user = backend.find("users", "phone", NEW);
        // Teacher verification sets role 3 and is_rz 1 on both the server row and App.UserSp. gid
        // 2 comes from school rows 0, 1.
        assertEquals("3", user.get("role").getAsString());
        assertEquals("1", user.get("is_rz").getAsString());
        assertEquals("2", user.get("gid").getAsString());
        assertEquals(3, App.UserSp.getInt("role"));
        assertEquals(1, App.UserSp.getInt("is_rz"));
        SuccessActivity ok = follow(tea, SuccessActivity.class);
        assertEquals("已经提交审核，请等待！", text(ok, R.id.success_tv1));
    }

    @Test
    public void loginRefusesAWrongOrMissingPassword() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_phone, STUDENT);
        click(login, R.id.login_commit);
        // Without a password, the refusal toast is already shown when the click returns, so it is
        // asserted without waiting.
        assertTrue(ShadowToast.showedToast("请完善手机号或密码"));
        type(login, R.id.login_pass, "wrong");
        click(login, R.id.login_commit);
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertNull(App.UserSp.getString("id"));
        App.UserSp.putString("phone", STUDENT);
        App.UserSp.putString("pass", "wrong");
        // The reset means the next wait can only match a toast raised by App.Login, not the one
        // left by the login screen.
        ShadowToast.reset();
        ((App) RuntimeEnvironment.getApplication()).Login();
        waitForToast("手机号或密码错误");
        assertNull(App.UserSp.getString("id"));
    }

    @Test
    public void registrationNeedsTheMatchingSmsCode() {
        RegisterActivity reg = registerForm(NEW);
        type(reg, R.id.reg_pass_agin, "000000");
        click(reg, R.id.reg_commit);
        assertTrue(ShadowToast.showedToast("两次密码不一致"));
        type(reg, R.id.reg_pass_agin, "654321");
        ((CheckBox) reg.findViewById(R.id.reg_cb)).setChecked(false);
        click(reg, R.id.reg_commit);
        assertTrue(ShadowToast.showedToast("请同意用户服务协议"));
        ((CheckBox) reg.findViewById(R.id.reg_cb)).setChecked(true);
        String good = text(reg, R.id.reg_yzm);
        // Picks a code certain to differ from the real one: 0001 when the real code is 0000,
        // otherwise 0000.
        type(reg, R.id.reg_yzm, good.equals("0000") ? "0001" : "0000");
        click(reg, R.id.reg_commit);
        waitForToast("验证码错误");
        // A wrong code creates no users row and starts no next screen.
        assertNull(backend.find("users", "phone", NEW));
        assertNull(shadowOf(reg).getNextStartedActivity());
        click(reg, R.id.reg_tv_xy);
        next(reg, SysArtActivity.class);
    }

    @Test
    public void smsScreensThatWereLeftStaySilent() {
        RegisterActivity left = follow(choose(1, 0), RegisterActivity.class);
        // A code is requested on a registration screen that is closed right after. Later flows
        // must not be disturbed by that screen or by the closed reset screen.
        code(left, R.id.reg_connt, R.id.reg_but_yzm, "13900000001");
        close(left);
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.forget);
        AccountSafeActivity safe = follow(login, AccountSafeActivity.class);
        type(safe, R.id.safe_yzm, code(safe, R.id.safe_connt, R.id.safe_but_yzm, STUDENT));
        click(safe, R.id.safe_commit);
        await(safe, MixmmActivity.class);
        close(safe);
        register(NEW);
        // After registering NEW elsewhere, the closed reset screen has started nothing more, and
        // the phone used on the closed registration screen never gets a users row.
        assertNull(shadowOf(safe).getNextStartedActivity());
        assertNull(backend.find("users", "phone", "13900000001"));
    }

    @Test
    public void tabGatesFollowLoginRoleAndVerification() {
        MainActivity main = home(null);
        // With nobody stored, tabs 1, 2 and 4 each start login for result with request code 1.
        for (int t : new int[]{1, 2, 4}) {
            tab(main, t);
            next(main, LoginActivity.class);
            assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
        }
        // Tab 2 is then tried with three stored states. Role 1 with is_rz 1 gets the under-review
        // toast. Role 2 with is_rz 2 gets the insufficient-rights toast. Role 0 gets the
        // not-verified toast and opens AuthenticationActivity.
        App.UserSp.putString("phone", STUDENT);
        App.UserSp.putInt("role", 1);
        App.UserSp.putInt("is_rz", 1);
        tab(main, 2);
        assertTrue(ShadowToast.showedToast("您的身份认证正在审核中，审核通过即可查看"));
        App.UserSp.putInt("is_rz", 2);
        App.UserSp.putInt("role", 2);
        tab(main, 2);
        assertTrue(ShadowToast.showedToast("权限不足"));
        App.UserSp.putInt("role", 0);
        tab(main, 2);
        assertTrue(ShadowToast.showedToast("您的账号未认证"));
        next(main, AuthenticationActivity.class);
        // That toast opens only one screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

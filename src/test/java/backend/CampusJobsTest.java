/*
 * Robolectric tests for the campus screens against the test backend, whose tables the tests edit
 * and read and whose endpoint handlers in backend.apis they swap. Most tests log in, open a home
 * grid cell by index and check list rows, the extras of the next started activity, or the HTML
 * loaded into a WebView. Failure cases stop and restart the backend, or install handlers that
 * answer status 0, then check the toast, that the pull ends and that a refused refresh empties its
 * list. The private helpers wrap those waits and lookups.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.example.wyd.school.App;
import com.example.wyd.school.JobTestBase;
import com.example.wyd.school.MainActivity;
import com.example.wyd.school.R;
import com.example.wyd.school.activity.ArtListActivity;
import com.example.wyd.school.activity.BanGongTelActivity;
import com.example.wyd.school.activity.BrowseActivity;
import com.example.wyd.school.activity.ChengjiActivity;
import com.example.wyd.school.activity.ChooseActivity;
import com.example.wyd.school.activity.EditLFActivity;
import com.example.wyd.school.activity.EditTsActivity;
import com.example.wyd.school.activity.EnranceListActivity;
import com.example.wyd.school.activity.FengguangActivity;
import com.example.wyd.school.activity.HtmlActivity;
import com.example.wyd.school.activity.KechengActivity;
import com.example.wyd.school.activity.LoginActivity;
import com.example.wyd.school.activity.LostAndFoundActivity;
import com.example.wyd.school.activity.MingTeaActivity;
import com.example.wyd.school.activity.NewsActivity;
import com.example.wyd.school.activity.OnlineActivity;
import com.example.wyd.school.activity.RecSearchActivity;
import com.example.wyd.school.activity.SchoolServiceActivity;
import com.example.wyd.school.activity.SurveyActivity;
import com.example.wyd.school.activity.TeacherMoneyActivity;
import com.example.wyd.school.activity.TiaoSActivity;
import com.example.wyd.school.activity.TongZhiActivity;
import com.example.wyd.school.activity.UserDetailActivity;
import com.example.wyd.school.activity.YuanxiActivity;
import com.example.wyd.school.activity.ZhaoshengActivity;
import com.example.wyd.school.fragment.RecruitFragment;
import com.google.gson.JsonObject;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the 校园 tab, from MainActivity's grid (logged in) or BrowseActivity (guest). */
public class CampusJobsTest extends JobTestBase {
    /**
     * Phones of two accounts the backend knows; which one logs in decides the services tiles, as
     * servicesTilesFollowTheRole shows.
     */
    private static final String TEACHER = "13800000001", STUDENT = "13800000002";

    /**
     * The home screen of the user with this phone, then grid cell i, which is expected to start
     * type.
     */
    private static <T extends Activity> T cell(String phone, int i, Class<T> type) {
        return open(home(phone), R.id.home_gv, i, type);
    }

    private static String html(Activity a, int id) {
        // Both checks are needed: the WebView may not exist yet, and Robolectric's last-load
        // record stays null until loadDataWithBaseURL is called, so reading data early would
        // throw.
        waitFor(() -> a.findViewById(id) != null && shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL() != null);
        return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /** The next call of api answers status 0, as a failing server would; later calls are served again. */
    private void failOnce(String api) {
        Backend.Api real = backend.apis.get(api);
        // The handler puts real back before failing, so only the next call is refused and any
        // later call reaches real.
        backend.apis.put(api, q -> {
            backend.apis.put(api, real);
            return Backend.fail(0, "服务器错误");
        });
    }

    /** A refresh that the server refuses with msg empties the list and ends the pull. */
    private void refusedRefreshEmpties(ListView lv, View frame, String api, String msg) {
        // This handler stays in place for the rest of the test.
        backend.apis.put(api, q -> Backend.fail(0, msg));
        // false asks for a refresh; the paging tests pass true for load-more.
        pull(lv, frame, false);
        // Both conditions together: the rows can go before the pull indicator ends, and a refused
        // refresh must do both.
        waitFor(() -> lv.getCount() == 0 && !((PtrFrameLayout) frame).isRefreshing());
    }

    /** Waits until the app has read the reply that failOnce refused (it has no data to parse). */
    private static void awaitRefused() {
        // The refused reply has no data key, so the app's parse fails and its log message names
        // the missing key; waiting for it keeps the next pull from racing the first load.
        waitFor(() -> ShadowLog.getLogsForTag("-------").stream().anyMatch(l -> l.msg.contains("No value for data")));
    }

    /** The content extra of the HtmlActivity that a tap started. */
    private static String opened(Activity from) {
        // A link or an HTML body, depending on which screen started it.
        return next(from, HtmlActivity.class).getStringExtra("content");
    }

    /** The marquee line of the home screen, once the notices are in. */
    private static TextView marquee(Activity a) {
        TextView line = (TextView) ((ViewGroup) a.findViewById(R.id.marqueeView)).getChildAt(0);
        // The notices load asynchronously, so the first line stays empty until they arrive.
        waitFor(() -> line.length() > 0);
        return line;
    }

    /** Also a banner whose text another banner has: each shows its own slide. */
    @Test
    public void homeShowsSchoolNoticesAndOpensThem() {
        // After this row, school 1 has the three banners that the indicator check below counts.
        backend.insert("banners", Backend.row("sid", "1", "image", Backend.BASE + "img/b4", "content", "<p>欢迎新同学入学</p>"));
        MainActivity main = home(STUDENT);
        TextView line = marquee(main);
        assertEquals("阳光职业技术学院", text(main, R.id.xiaoyuan_title));
        // The marquee shows a notice title; looking that title up proves the notice belongs to
        // school 1.
        JsonObject notice = backend.find("notices", "title", line.getText().toString());
        assertEquals("1", notice.get("sid").getAsString());
        line.performClick();
        assertEquals(notice.get("content").getAsString(), opened(main));
        SliderLayout slider = main.findViewById(R.id.slider);
        // One indicator dot per slide.
        assertEquals(3, slider.getPagerIndicator().getChildCount());
        BaseSliderView slide = slider.getCurrentSlider();
        slide.getView().performClick();
        // The tapped slide's image must be that of the banner whose content it opened, so each
        // slide opens its own banner.
        assertEquals(slide.getUrl(), backend.find("banners", "content", opened(main)).get("image").getAsString());
    }

    @Test
    public void gridAndButtonsNeedLoginThenReloadHome() {
        // No one is logged in here.
        MainActivity main = startMain();
        clickItem((GridView) main.findViewById(R.id.home_gv), 0);
        // The cell asks for login with request code 1.
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
        next(main, LoginActivity.class);
        click(main, R.id.home_but_baoming);
        Intent login = next(main, LoginActivity.class);
        login(STUDENT);
        // Even a cancelled result reloads the home screen for the user who is now logged in, so
        // the notices appear and cell 0 opens without login.
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        marquee(main);
        open(main, R.id.home_gv, 0, SurveyActivity.class);
    }

    /** Where a guest's other cells lead, and their lists loaded without a uid (AccountJobsTest.browseASchoolAsAGuest has the rest). */
    @Test
    public void guestBrowsesSchoolWithoutAccount() {
        LoginActivity login = open(startMain(), R.id.home_gv, 0, LoginActivity.class);
        // The guest button, which leads to picking a school.
        click(login, R.id.login_youke);
        ChooseActivity choose = open(login, ChooseActivity.class);
        // Two schools are listed; the first is chosen.
        clickItem(rows(choose, R.id.choose_lv, 2), 0);
        BrowseActivity b = open(choose, BrowseActivity.class);
        open(b, R.id.home_gv, 0, SurveyActivity.class);
        open(b, R.id.home_gv, 1, NewsActivity.class);
        rows(open(b, R.id.home_gv, 2, TongZhiActivity.class), R.id.tongzhi_lv, 3);
        // A guest's grid is ordered differently: here cell 3 is majors and cell 4 the aid list,
        // while a logged-in user's cells 3 and 4 open FengguangActivity.
        open(b, R.id.home_gv, 3, YuanxiActivity.class);
        ArtListActivity aid = open(b, R.id.home_gv, 4, ArtListActivity.class);
        assertEquals("奖助政策", text(aid, R.id.art_tv_title));
        assertEquals("国家奖学金评选办法", row(rows(aid, R.id.art_lv, 5), 0, R.id.item_art_tv_title));
        open(b, R.id.home_gv, 8, ZhaoshengActivity.class);
        // Cell 10 reuses ArtListActivity and is told apart by the type extra 4.
        assertEquals(4, open(b, R.id.home_gv, 10, ArtListActivity.class).getIntent().getIntExtra("type", 0));
    }

    @Test
    public void surveyHasOneTabPerTopic() {
        SurveyActivity a = cell(STUDENT, 0, SurveyActivity.class);
        TabLayout tabs = (TabLayout) a.findViewById(R.id.sur_tabbar);
        // Tabs come from the server, so their count is awaited rather than asserted at once.
        waitFor(() -> tabs.getTabCount() == 5);
        assertEquals("学校简介", tabs.getTabAt(0).getText().toString());
        // The five tabs use the scrollable mode.
        assertEquals(TabLayout.MODE_SCROLLABLE, tabs.getTabMode());
        assertTrue(html(a, R.id.fragment_web).contains("创办于1985年"));
    }

    @Test
    public void newsListOpensArticle() {
        NewsActivity a = cell(STUDENT, 1, NewsActivity.class);
        ListView lv = rows(a, R.id.news_lv, 5);
        assertEquals("我院在全省职业技能大赛中获一等奖", row(lv, 0, R.id.item_news_tv_title));
        clickItem(lv, 0);
        Intent i = next(a, HtmlActivity.class);
        // The title extra carries the row's title, and content carries the article's link.
        assertEquals("我院在全省职业技能大赛中获一等奖", i.getStringExtra("title"));
        assertEquals(backend.find("news", "title", "我院在全省职业技能大赛中获一等奖").get("link").getAsString(), i.getStringExtra("content"));
    }

    @Test
    public void pagingStopsAtLastPageAndRefreshStartsOver() throws Exception {
        MainActivity main = home(STUDENT);
        // Stopping the server before opening makes the first load fail with the 访问失败 toast.
        backend.stop();
        NewsActivity a = open(main, R.id.home_gv, 1, NewsActivity.class);
        waitForToast("访问失败");
        backend = Backend.start();
        View frame = a.findViewById(R.id.news_frame);
        // A refresh from the empty screen loads page one: 5 rows.
        pull(frame, false);
        ListView lv = rows(a, R.id.news_lv, 5);
        backend.stop();
        // Load-more with the server down gives a second toast, and the pull must end.
        pull(lv, frame, true);
        waitFor(() -> ShadowToast.shownToastCount() == 2 && !((PtrFrameLayout) frame).isRefreshing());
        backend = Backend.start();
        pull(lv, frame, true);
        // With the server back, load-more appends page two: 5 + 2 = 7 rows.
        rows(a, R.id.news_lv, 7);
        assertEquals("计算机系举办程序设计竞赛", row(lv, 6, R.id.item_news_tv_title));
        pull(lv, frame, true);
        // A further load-more finds nothing; the toast says so and the 7 rows stay.
        waitForToast("没有更多内容了");
        assertEquals(7, lv.getAdapter().getCount());
        // Refresh starts over at page one, replacing the 7 rows with 5.
        pull(lv, frame, false);
        rows(a, R.id.news_lv, 5);
        refusedRefreshEmpties(lv, frame, "getnews", "暂无新闻");
    }

    @Test
    public void noticesOfTheSchool() {
        TongZhiActivity a = cell(STUDENT, 2, TongZhiActivity.class);
        // Three notices, each opened by its link.
        ListView lv = rows(a, R.id.tongzhi_lv, 3);
        assertEquals("关于2024年清明节放假的通知", row(lv, 0, R.id.item_art_tv_title));
        clickItem(lv, 0);
        assertEquals(backend.find("news", "title", "关于2024年清明节放假的通知").get("link").getAsString(), opened(a));
    }

    @Test
    public void sceneryAndAidPolicyPages() {
        MainActivity main = home(STUDENT);
        // Cells 3 and 4 both open FengguangActivity; only the title and the page content tell them
        // apart.
        FengguangActivity scenery = open(main, R.id.home_gv, 3, FengguangActivity.class);
        assertTrue(html(scenery, R.id.fegnguang_web).contains("阳光职业技术学院的湖畔"));
        FengguangActivity aid = open(main, R.id.home_gv, 4, FengguangActivity.class);
        assertEquals("奖助政策", text(aid, R.id.fengguang_title));
        assertTrue(html(aid, R.id.fegnguang_web).contains("设有国家奖学金"));
    }

    @Test
    public void majorsOpenTheirPages() {
        YuanxiActivity a = cell(STUDENT, 5, YuanxiActivity.class);
        // zs01_lv is the list that Zs_01Fragment inflates, and title2 and content are the extras
        // it sets.
        ListView lv = rows(a, R.id.zs01_lv, 4);
        // Each row is a bare TextView, so the row itself holds the title.
        assertEquals("会计", ((TextView) row(lv, 1)).getText().toString());
        clickItem(lv, 1);
        Intent i = next(a, HtmlActivity.class);
        assertEquals("会计", i.getStringExtra("title2"));
        assertEquals("<p>培养熟悉财务核算与税务实务的会计人才。</p>", i.getStringExtra("content"));
    }

    @Test
    public void admissionsTabsAndOnlineButton() {
        ZhaoshengActivity a = cell(STUDENT, 6, ZhaoshengActivity.class);
        TabLayout tabs = (TabLayout) a.findViewById(R.id.zs_tabbar);
        // Tabs exist only once the adapter is set after the reply, so that is awaited first.
        waitFor(() -> ((ViewPager) a.findViewById(R.id.zs_viewpager)).getAdapter() != null);
        assertEquals(3, tabs.getTabCount());
        assertEquals("招生计划", tabs.getTabAt(0).getText().toString());
        assertTrue(html(a, R.id.fragment_web).contains("2024年计划招生1500人"));
        click(a, R.id.zs_online);
        next(a, OnlineActivity.class);
    }

    @Test
    public void workArticlesOpenTheirLinks() {
        // The first article loses its bm before the list loads.
        backend.find("news", "title", "杭州某科技公司招聘软件测试员").remove("bm");
        ArtListActivity a = cell(STUDENT, 7, ArtListActivity.class);
        assertEquals("工作推荐", text(a, R.id.art_tv_title));
        ListView lv = rows(a, R.id.art_lv, 5);
        View third = reused(a, R.id.art_lv, 2);
        // Text and visibility are checked together for the third row, drawn into a reused view: a
        // label hidden for a row without bm must not stay hidden for a row that has one.
        assertEquals("#来自就业处" + View.VISIBLE, text(third, R.id.item_art_bumen) + third.findViewById(R.id.item_art_bumen).getVisibility());
        assertEquals("杭州某科技公司招聘软件测试员", row(lv, 0, R.id.item_art_tv_title));
        clickItem(lv, 0);
        assertEquals(backend.find("news", "title", "杭州某科技公司招聘软件测试员").get("link").getAsString(), opened(a));
    }

    @Test
    public void famousTeachers() {
        MingTeaActivity a = cell(STUDENT, 8, MingTeaActivity.class);
        ListView lv = rows(a, R.id.ming_lv, 4);
        // Row 1's name; tapping that row opens the teacher's HTML text.
        assertEquals("刘芳", row(lv, 1, R.id.item_gv_tv));
        clickItem(lv, 1);
        assertEquals("<p>刘芳，副教授，注册会计师，会计专业带头人。</p>", opened(a));
    }

    @Test
    public void servicesOpenTheirTargets() {
        SchoolServiceActivity s = cell(STUDENT, 9, SchoolServiceActivity.class);
        clickItem((GridView) s.findViewById(R.id.service_gv), 4);
        // Cell 4 is not built yet and only shows a toast.
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        clickItem((GridView) s.findViewById(R.id.service_gv), 5);
        // Cells 5 and 6 open outside web pages in HtmlActivity.
        assertEquals("http://m.kuaidi100.com/index.jsp?from=openv", opened(s));
        clickItem((GridView) s.findViewById(R.id.service_gv), 6);
        assertTrue(opened(s).startsWith("http://map.baidu.com/mobile/webapp/third/transit/"));
        open(s, R.id.service_gv, 7, LostAndFoundActivity.class);
        open(s, R.id.service_gv, 8, TiaoSActivity.class);
    }

    @Test
    public void servicesTilesFollowTheRole() {
        MainActivity main = home(STUDENT);
        SchoolServiceActivity s = open(main, R.id.home_gv, 9, SchoolServiceActivity.class);
        GridView gv = (GridView) s.findViewById(R.id.service_gv);
        assertEquals("成绩查询", row(gv, 0, R.id.item_servicegv_tv));
        assertEquals("课表查询", row(gv, 1, R.id.item_servicegv_tv));
        open(s, R.id.service_gv, 0, ChengjiActivity.class);
        open(s, R.id.service_gv, 1, KechengActivity.class);
        // The stored user is cleared so the teacher's login takes over; the same main screen then
        // shows the teacher tiles.
        App.UserSp.clear();
        login(TEACHER);
        s = open(main, R.id.home_gv, 9, SchoolServiceActivity.class);
        gv = (GridView) s.findViewById(R.id.service_gv);
        assertEquals("教师工资", row(gv, 0, R.id.item_servicegv_tv));
        assertEquals("值班查询", row(gv, 1, R.id.item_servicegv_tv));
        open(s, R.id.service_gv, 0, TeacherMoneyActivity.class);
        BanGongTelActivity duty = open(s, R.id.service_gv, 1, BanGongTelActivity.class);
        assertEquals("值班电话", text(duty, R.id.bangong_tv));
        // For a teacher, cell 1 reuses BanGongTelActivity with the duty phones page.
        assertTrue(html(duty, R.id.bangong_web).contains("保卫处 0571-80001110"));
    }

    @Test
    public void gradesPerGroup() {
        SchoolServiceActivity s = cell(STUDENT, 9, SchoolServiceActivity.class);
        ChengjiActivity a = open(s, R.id.service_gv, 0, ChengjiActivity.class);
        ListView lv = rows(a, R.id.chengji_lv, 4);
        assertEquals("2023-2024学年第二学期期中", text(a, R.id.chengji_tv1));
        assertEquals("高等数学", row(lv, 0, R.id.item_moeny_tv_name));
        assertEquals("88", row(lv, 0, R.id.item_moeny_tv));
        click(a, R.id.chengji_ll1);
        // Picks the second group in the dialog; the rows are replaced, not appended, so the count
        // stays 4.
        pick(1);
        waitFor(() -> "58".equals(row(lv, 0, R.id.item_moeny_tv)));
        // The first course now shows the score 58 and a makeup result in the time column.
        assertEquals("补考 72", row(lv, 0, R.id.item_moeny_tv_time));
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("2023-2024学年第一学期期末", text(a, R.id.chengji_tv1));
    }

    /** Before any exam or salary month: empty lists, and 确定 on the empty picker picks nothing. */
    @Test
    public void gradesAndSalaryBeforeAnyGroup() {
        // With no grades the picker is empty; the test passes if 确定 on it does nothing and throws
        // nothing.
        backend.table("grades").clear();
        SchoolServiceActivity s = cell(STUDENT, 9, SchoolServiceActivity.class);
        ChengjiActivity a = open(s, R.id.service_gv, 0, ChengjiActivity.class);
        rows(a, R.id.chengji_lv, 0);
        click(a, R.id.chengji_ll1);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        backend.table("salary").clear();
        App.UserSp.clear();
        // The same check for the salary picker, done as a teacher after the stored student is
        // cleared.
        TeacherMoneyActivity m = open(cell(TEACHER, 9, SchoolServiceActivity.class), R.id.service_gv, 0, TeacherMoneyActivity.class);
        rows(m, R.id.tmoney_lv, 0);
        click(m, R.id.tmoney_ll1);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void timetableOfTheClass() {
        SchoolServiceActivity s = cell(STUDENT, 9, SchoolServiceActivity.class);
        KechengActivity a = open(s, R.id.service_gv, 1, KechengActivity.class);
        // The timetable grid has 28 cells, empty slots included: cell 5 has empty text rather than
        // being left out.
        GridView gv = rows(a, R.id.courceDetail, 28);
        assertEquals("高等数学", row(gv, 0, R.id.item_kecheng_tv));
        assertEquals("", row(gv, 5, R.id.item_kecheng_tv));
        assertEquals("计算机基础", row(gv, 8, R.id.item_kecheng_tv));
    }

    @Test
    public void salaryOfTheTeacherPerMonth() {
        SchoolServiceActivity s = cell(TEACHER, 9, SchoolServiceActivity.class);
        TeacherMoneyActivity a = open(s, R.id.service_gv, 0, TeacherMoneyActivity.class);
        ListView lv = rows(a, R.id.tmoney_lv, 3);
        assertEquals("2024年03月", text(a, R.id.tmoney_tv1));
        assertEquals("课时费", row(lv, 2, R.id.item_moeny_tv_name));
        click(a, R.id.tmoney_ll1);
        // The third month; its rows replace the first month's, so the count stays 3.
        pick(2);
        waitFor(() -> "年终奖".equals(row(lv, 2, R.id.item_moeny_tv_name)));
        assertEquals("5000", row(lv, 2, R.id.item_moeny_tv));
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("2024年01月", text(a, R.id.tmoney_tv1));
    }

    @Test
    public void officePhonesAndCalendar() {
        SchoolServiceActivity s = cell(STUDENT, 9, SchoolServiceActivity.class);
        // Cells 2 and 3 share BanGongTelActivity with the duty page; only the title and the HTML
        // differ.
        BanGongTelActivity tel = open(s, R.id.service_gv, 2, BanGongTelActivity.class);
        assertEquals("办公电话", text(tel, R.id.bangong_tv));
        assertTrue(html(tel, R.id.bangong_web).contains("校办 0571-80001001"));
        BanGongTelActivity cal = open(s, R.id.service_gv, 3, BanGongTelActivity.class);
        assertEquals("学校校历", text(cal, R.id.bangong_tv));
        assertTrue(html(cal, R.id.bangong_web).contains("2月26日开学"));
    }

    @Test
    public void lostAndFoundListsContactsAndPosts() {
        SchoolServiceActivity s = cell(STUDENT, 9, SchoolServiceActivity.class);
        // The first load is refused, so the screen stays empty until the pull below.
        failOnce("getlose");
        LostAndFoundActivity a = open(s, R.id.service_gv, 7, LostAndFoundActivity.class);
        awaitRefused();
        pull(a.findViewById(R.id.art_frame), false);
        ListView lv = rows(a, R.id.art_lv, 5);
        assertEquals("校园卡", row(lv, 0, R.id.item_q_tv_school));
        // Rows carry their type label: 失物 for the first, 寻物 for the second.
        assertEquals("失物", row(lv, 0, R.id.item_lf_type));
        assertEquals("寻物", row(lv, 1, R.id.item_lf_type));
        View first = row(lv, 1);
        first.findViewById(R.id.item_q_dv).performClick();
        // Tapping the avatar opens UserDetailActivity with fid 1 for that row's poster.
        assertEquals("1", next(a, UserDetailActivity.class).getStringExtra("fid"));
        first.findViewById(R.id.ll_phone).performClick();
        // Without CALL_PHONE the app only shows a toast; after the grant it starts an ACTION_CALL
        // intent with a tel: URI for that row.
        assertEquals("您没有打电话的权限,请打开权限", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        first.findViewById(R.id.ll_phone).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        pull(lv, a.findViewById(R.id.art_frame), true);
        // Load-more adds page two: 5 + 2 = 7 rows.
        rows(a, R.id.art_lv, 7);
        click(a, R.id.lf_tv_edit);
        Intent post = next(a, EditLFActivity.class);
        // The post screen is launched by hand with the captured intent, since Robolectric only
        // records started activities and does not run them.
        EditLFActivity edit = launch(EditLFActivity.class, post);
        // The second radio button gives type 2.
        click(edit, R.id.editlf_rb2);
        type(edit, R.id.editlf_info, "饭卡");
        type(edit, R.id.editlf_content, "在食堂丢了饭卡");
        type(edit, R.id.editlf_phone, "13800000002");
        click(edit, R.id.editlf_commit);
        waitForToast("发布成功");
        JsonObject stored = backend.find("lose", "info", "饭卡");
        // Posted under the logged-in student's uid, 2.
        assertEquals("2", stored.get("uid").getAsString());
        assertEquals("2", stored.get("type").getAsString());
        assertEquals(2, shadowOf(edit).getResultCode());
        // Result code 2 is what the post screen returns; handing it back reloads page one, so
        // there are 5 rows with the new 寻物 post first.
        shadowOf(a).receiveResult(post, 2, null);
        waitFor(() -> "饭卡".equals(row(lv, 0, R.id.item_q_tv_school)));
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals("寻物", row(lv, 0, R.id.item_lf_type));
    }

    @Test
    public void fleaMarketPostIsListed() {
        SchoolServiceActivity s = cell(STUDENT, 9, SchoolServiceActivity.class);
        // The same refused first load as on the lost-and-found screen.
        failOnce("gettc");
        TiaoSActivity a = open(s, R.id.service_gv, 8, TiaoSActivity.class);
        awaitRefused();
        pull(a.findViewById(R.id.art_frame), false);
        ListView lv = rows(a, R.id.art_lv, 5);
        assertEquals("二手自行车", row(lv, 0, R.id.item_q_tv_school));
        // Flea-market rows hide the type label.
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.item_lf_type).getVisibility());
        click(a, R.id.lf_tv_edit);
        Intent post = next(a, EditTsActivity.class);
        EditTsActivity edit = launch(EditTsActivity.class, post);
        assertEquals("发布闲置物品", text(edit, R.id.editlf_title));
        type(edit, R.id.editlf_info, "自行车锁");
        type(edit, R.id.editlf_content, "全新，20元");
        type(edit, R.id.editlf_phone, "13800000002");
        click(edit, R.id.editlf_commit);
        waitForToast("发布成功");
        JsonObject stored = backend.find("tc", "info", "自行车锁");
        // Stored with the student's school as sid and with type 0.
        assertEquals("1", stored.get("sid").getAsString());
        assertEquals("0", stored.get("type").getAsString());
        shadowOf(a).receiveResult(post, 2, null);
        waitFor(() -> "自行车锁".equals(row(lv, 0, R.id.item_q_tv_school)));
        // The new top row shows the student's name.
        assertEquals("李明", row(lv, 0, R.id.item_q_tv_name));
    }

    /** A guest's 升学政策 list: a failed first load is told and a pull loads it; a refresh that the server refuses empties it and ends. */
    @Test
    public void furtherStudyListFailures() throws Exception {
        backend.stop();
        // Launched directly, as a guest would, with type 3 while the server is down.
        EnranceListActivity a = launch(EnranceListActivity.class, new Intent(RuntimeEnvironment.getApplication(), EnranceListActivity.class).putExtra("type", 3));
        waitForToast("访问失败");
        backend = Backend.start();
        PtrFrameLayout frame = a.findViewById(R.id.list_frame);
        pull(frame, false);
        ListView lv = rows(a, R.id.list_lv, 5);
        refusedRefreshEmpties(lv, frame, "getriselist", "暂无内容");
    }

    /** The part-time search (from the 招聘 tab, here for the stand-in's endpoints): a failed load-more is told and given back; a refused search empties the list. */
    @Test
    public void searchFailures() throws Exception {
        // Set before launch because the activity is created right after; being static, it also
        // stays set for later tests in this process.
        RecruitFragment.cityid = 187;
        RecSearchActivity s = launch(RecSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecSearchActivity.class).putExtra("type", 1));
        // The first search loads 5 rows.
        click(s, R.id.search_tv_search);
        ListView lv = rows(s, R.id.search_lv, 5);
        PtrFrameLayout frame = s.findViewById(R.id.search_frame);
        backend.stop();
        pull(lv, frame, true);
        waitForToast("访问失败");
        // A failed load-more must end the pull, not leave it spinning.
        assertFalse(frame.isRefreshing());
        backend = Backend.start();
        pull(lv, frame, true);
        rows(s, R.id.search_lv, 7);
        // A refused new search shows the server's message and empties the list.
        backend.apis.put("getpartlist", q -> Backend.fail(0, "暂无兼职"));
        click(s, R.id.search_tv_search);
        waitForToast("暂无兼职");
        waitFor(() -> lv.getCount() == 0);
    }

    /** The work articles list: a failed first load closes the HUD and is told; a refresh that the server refuses empties it and ends. */
    @Test
    public void workArticlesFailures() throws Exception {
        MainActivity main = home(STUDENT);
        backend.stop();
        ArtListActivity a = open(main, R.id.home_gv, 7, ArtListActivity.class);
        waitForToast("访问失败");
        // The progress dialog opened for the first load is closed again on failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        backend = Backend.start();
        PtrFrameLayout frame = a.findViewById(R.id.art_frame);
        pull(frame, false);
        ListView lv = rows(a, R.id.art_lv, 5);
        refusedRefreshEmpties(lv, frame, "getnews", "暂无文章");
    }

    /** Notices that come while the screen is stopped show when it is back. */
    @Test
    public void noticesComeWhileStopped() {
        login(STUDENT);
        ActivityController<TongZhiActivity> c;
        // Holding backend's lock while the screen is built and stopped keeps a server that answers
        // under that same lock from replying until the screen is stopped.
        synchronized (backend) {
            c = Robolectric.buildActivity(TongZhiActivity.class).setup().pause().saveInstanceState(new Bundle()).stop();
        }
        // The reply is handled while the screen is stopped, so fragments are added after its state
        // is already saved.
        waitFor(() -> !c.get().getSupportFragmentManager().getFragments().isEmpty());
        c.start().resume();
        // After start and resume, the three notices show.
        rows(c.get(), R.id.tongzhi_lv, 3);
    }
}

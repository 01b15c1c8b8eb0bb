/*
 * Drives the 招聘 tab, tab index 3 of MainActivity, against the backend's seed data. Each test
 * starts the app, selects one of four inner pages and keeps it in page. It then waits for lists
 * filled by replies, taps, pulls or filters, and checks rows, the extras of started intents and
 * the backend tables. Fields main and page are set by recruit() and sub(), so sub() can switch
 * pages on the same running screen.
 */
package com.example.wyd.school;

import static backend.Backend.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wyd.school.activity.HtmlActivity;
import com.example.wyd.school.activity.LoginActivity;
import com.example.wyd.school.activity.RecSearchActivity;
import com.example.wyd.school.activity.RecruitDetailsActivity;
import com.example.wyd.school.activity.ZhuanDetal2Activity;
import com.example.wyd.school.adapter.RecruitAdapter;
import com.example.wyd.school.fragment.RecruitFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

/** Jobs from the 招聘 tab: part-time, full-time, job-fair and exam lists, search, details. */
@Config(qualifiers = "h2000dp")
public class RecruitJobsTest extends JobTestBase {
    /**
     * Set by recruit(); sub() and the tests read its views and its started activities.
     */
    private MainActivity main;
    /** The view of the 招聘 tab's inner page that recruit() opened. */
    private View page;

    @Before
    public void defaultCity() {
        // cityid is static, so starting a new MainActivity does not reset it; each test begins
        // from the same city.
        RecruitFragment.cityid = 187;
    }

    /**
     * Call once per test; later page switches go through sub() so main stays the same screen.
     */
    private void recruit(int sub) {
        main = startMain();
        tab(main, 3);
        sub(sub);
    }

    private void sub(int sub) {
        ((TabLayout) main.findViewById(R.id.recruit_tabbar)).getTabAt(sub).select();
        shadowOf(Looper.getMainLooper()).idle();
        // page is the selected fragment's own view, so lookups by id stay on that page: the
        // job-fair and exam pages both use reczhuan_lv.
        page = ((RecruitAdapter) ((ViewPager) main.findViewById(R.id.recruit_viewpager)).getAdapter()).getItem(sub).getView();
    }

    @Test
    public void partTimeListPagesAndOpensDetails() {
        recruit(0);
        // The first load gives 5 rows; one pull up adds 2 more, making 7, and a second pull finds
        // nothing and only toasts.
        ListView lv = rows(page, R.id.recpart_lv, 5);
        assertEquals("小学数学家教", row(lv, 0, R.id.item_recpart_tv_name));
        assertEquals("150元/天", row(lv, 0, R.id.item_recpart_tv_money));
        pull(page.findViewById(R.id.recpart_frame), true);
        rows(page, R.id.recpart_lv, 7);
        assertEquals("咖啡店服务员", row(lv, 6, R.id.item_recpart_tv_name));
        pull(page.findViewById(R.id.recpart_frame), true);
        waitForToast("没有更多内容了");
        clickItem(lv, 0);
        // Part-time rows pass the posting id, the company as eid and isall false.
        Intent i = next(main, RecruitDetailsActivity.class);
        assertEquals("201", i.getStringExtra("id"));
        assertEquals("101", i.getStringExtra("eid"));
        assertFalse(i.getBooleanExtra("isall", false));
    }

    @Test
    public void fullTimeListByCityOpensDetails() {
        // Empty tips on posting 302 make its row's tag line empty, while row 0 joins its tags with
        // commas.
        backend.find("jobs", "id", "302").add("tips", new JsonArray());
        recruit(1);
        ListView lv = rows(page, R.id.recall_lv, 5);
        assertEquals("五险一金,周末双休", row(lv, 0, R.id.item_recpart_tv_time));
        assertEquals("", row(lv, 1, R.id.item_recpart_tv_time));
        // The city picker is built from tipnames2; opening it before the cities load would give an
        // empty first column and pick() would return false.
        waitFor(() -> RecruitFragment.tipnames2.size() > 1);
        click(main, R.id.recruit_tv_loc);
        // Index 1 is the second city; its name replaces the label and the list narrows to one row.
        pick(1);
        rows(page, R.id.recall_lv, 1);
        assertEquals("宁波", text(main, R.id.recruit_tv_loc));
        assertEquals("仓储调度员", row(lv, 0, R.id.item_recpart_tv_name));
        RecruitDetailsActivity d = open(main, lv, 0, RecruitDetailsActivity.class);
        waitFor(() -> text(d, R.id.detail01_tv_money).equals("5000/月"));
        assertEquals("全职", text(d, R.id.detail01_tv_leixing));
        assertEquals("五险一金", text(d, R.id.detail01_gzrq));
    }

    /**
     * Each filter of the part-time list: industry, pay, distance from the device (with the coarse
     * location that the app asks for at its first start), city; 清除 resets.
     */
    @Test
    public void partTimeFilters() {
        // Coarse permission and a last known fix must be in place before startMain(), since the
        // app reads the location at its first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.15);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        recruit(0);
        rows(page, R.id.recpart_lv, 5);
        // Waits for the industry names so the picker has entries.
        waitFor(() -> RecruitFragment.tipnames.contains("家教"));
        click(main, R.id.recpart_tv_3);
        pick(1);
        ListView lv = rows(page, R.id.recpart_lv, 2);
        assertEquals("家教", text(main, R.id.recpart_tv_3));
        assertEquals("高中英语家教", row(lv, 1, R.id.item_recpart_tv_name));
        // recpart_tv_1 clears the filter and restores all 5 rows; clearing after each pick tests
        // the filters one at a time, giving 2, 1, 3 and 1 rows.
        click(main, R.id.recpart_tv_1);
        rows(page, R.id.recpart_lv, 5);
        click(main, R.id.recpart_tv_4);
        pick(1);
        rows(page, R.id.recpart_lv, 1);
        assertEquals("展会促销员", row(lv, 0, R.id.item_recpart_tv_name));
        click(main, R.id.recpart_tv_1);
        rows(page, R.id.recpart_lv, 5);
        click(main, R.id.recpart_tv_2);
        pick(1);
        rows(page, R.id.recpart_lv, 3);
        assertEquals("咖啡店服务员", row(lv, 2, R.id.item_recpart_tv_name));
        click(main, R.id.recpart_tv_1);
        rows(page, R.id.recpart_lv, 5);
        click(main, R.id.recruit_tv_loc);
        pick(1);
        rows(page, R.id.recpart_lv, 1);
        assertEquals("物流派单员", row(lv, 0, R.id.item_recpart_tv_name));
    }

    /** Both searches: part-time from the 兼职 tab, full-time (isall) from the 全职 tab. */
    @Test
    public void searchByKeyword() {
        recruit(0);
        // Tapping the search field opens RecSearchActivity instead of taking input.
        click(main, R.id.recpart_et);
        RecSearchActivity s = open(main, RecSearchActivity.class);
        type(s, R.id.search_et, "家教");
        click(s, R.id.search_tv_search);
        ListView lv = rows(s, R.id.search_lv, 2);
        clickItem(lv, 1);
        // Row 1 of the two matches is posting 205, with no isall extra on the part-time side.
        assertEquals("205", next(s, RecruitDetailsActivity.class).getStringExtra("id"));
        // Switches to the 全职 page on the same screen; recall_et is that page's search field.
        sub(1);
        click(main, R.id.recall_et);
        s = open(main, RecSearchActivity.class);
        type(s, R.id.search_et, "师");
        click(s, R.id.search_tv_search);
        // "师" matches three full-time postings, and these open details with isall true.
        lv = rows(s, R.id.search_lv, 3);
        assertEquals("英语讲师", row(lv, 1, R.id.item_recpart_tv_name));
        clickItem(lv, 1);
        Intent i = next(s, RecruitDetailsActivity.class);
        assertEquals("305", i.getStringExtra("id"));
        assertTrue(i.getBooleanExtra("isall", false));
    }

    /** Details of a posting (on a recreated screen) and of its company; the company's full-time posting without tags, then back to sign up. */
    @Test
    public void detailsSignUpFavouriteAndCompany() {
        recruit(0);
        // Logged in after the list loads; the detail buttons read the stored id when tapped.
        login("13800000002");
        clickItem(rows(page, R.id.recpart_lv, 5), 0);
        // Kept as a controller so the screen can be recreated, paused and resumed below.
        ActivityController<RecruitDetailsActivity> c = Robolectric.buildActivity(RecruitDetailsActivity.class, next(main, RecruitDetailsActivity.class)).setup();
        // Turned like a phone: the framework restores both pages.
        RecruitDetailsActivity d = c.recreate().get();
        waitFor(() -> text(d, R.id.detail01_tv_money).equals("150/天"));
        assertEquals("小学数学家教", text(d, R.id.detail01_tv_name));
        assertEquals("不限", text(d, R.id.detail01_xbyq));
        assertEquals("周六、周日", text(d, R.id.detail01_gzrq));
        // The company's two postings; row 1 is full-time.
        ListView qz = rows(d, R.id.detail02_mylv, 2);
        assertTrue(text(d, R.id.detail02_tv_desc).startsWith("启明教育专注"));
        assertEquals("全职", row(qz, 1, R.id.item_recpart_tv_loc));
        // Pausing before the second details screen and resuming after finish() mimics leaving and
        // returning to this one.
        c.pause();
        // Empty tips on posting 301 cover a full-time posting without tags.
        backend.find("jobs", "id", "301").add("tips", new JsonArray());
        RecruitDetailsActivity full = open(d, qz, 1, RecruitDetailsActivity.class);
        waitFor(() -> text(full, R.id.detail01_tv_money).equals("6000/月"));
        full.finish();
        c.resume();
        click(d, R.id.recdetail_but);
        waitForToast("报名成功");
        assertEquals("已报名", text(d, R.id.recdetail_but));
        click(d, R.id.tv_recruit_shoucang);
        waitForToast("收藏成功");
        assertEquals("已收藏", text(d, R.id.tv_recruit_shoucang));
        // Both tables record uid 2, company eid 101 and type 1 for a posting opened from the
        // part-time list; from the full-time list the type is 2.
        for (String t : new String[]{"entered", "collection"}) {
            JsonObject row = backend.table(t).get(0);
            assertEquals("2/101/1", s(row, "uid") + "/" + s(row, "eid") + "/" + s(row, "type"));
        }
    }

    /** No stored id opens LoginActivity; repeats are refused; a favourite shows again on reopening. */
    @Test
    public void detailButtonsNeedLoginAndRefuseRepeats() {
        // No login yet, so both buttons below start LoginActivity instead of writing.
        recruit(1);
        ListView lv = rows(page, R.id.recall_lv, 5);
        RecruitDetailsActivity d = open(main, lv, 0, RecruitDetailsActivity.class);
        click(d, R.id.recdetail_but);
        next(d, LoginActivity.class);
        click(d, R.id.tv_recruit_shoucang);
        next(d, LoginActivity.class);
        login("13800000002");
        click(d, R.id.recdetail_but);
        waitForToast("报名成功");
        click(d, R.id.recdetail_but);
        waitForToast("您已经报名成功");
        click(d, R.id.tv_recruit_shoucang);
        waitForToast("收藏成功");
        click(d, R.id.tv_recruit_shoucang);
        waitForToast("您已收藏该职位");
        // Each refused repeat only toasts, so each table keeps one row.
        assertEquals(1, backend.table("entered").size());
        assertEquals("2", s(backend.table("collection").get(0), "type"));
        assertEquals(1, backend.table("collection").size());
        // A fresh details screen reads the favourite back from the backend.
        RecruitDetailsActivity again = open(main, lv, 0, RecruitDetailsActivity.class);
        waitFor(() -> text(again, R.id.tv_recruit_shoucang).equals("已收藏"));
    }

    @Test
    public void jobFairsPageAndOpen() {
        recruit(2);
        ListView lv = rows(page, R.id.reczhuan_lv, 5);
        assertEquals("启明教育暑期招聘专场", row(lv, 0, R.id.item_reczhuan_tv_name));
        pull(page.findViewById(R.id.reczhuan_frame), true);
        // One pull up adds a sixth fair.
        rows(page, R.id.reczhuan_lv, 6);
        assertEquals("云栖科技校园招聘专场", row(lv, 5, R.id.item_reczhuan_tv_name));
        clickItem(lv, 0);
        Intent i = next(main, ZhuanDetal2Activity.class);
        // The fair's id and title travel as extras; the details screen shows that title.
        assertEquals("101", i.getStringExtra("id"));
        assertEquals("启明教育暑期招聘专场", i.getStringExtra("title"));
    }

    /** The fair's page is its company's page: tags, description, postings, each opening its details. */
    @Test
    public void jobFairCompanyPage() {
        recruit(2);
        ZhuanDetal2Activity z = open(main, rows(page, R.id.reczhuan_lv, 5), 0, ZhuanDetal2Activity.class);
        // The title is the second child of the back button's parent.
        assertEquals("启明教育暑期招聘专场", ((TextView) ((ViewGroup) z.findViewById(R.id.zhuan_back).getParent()).getChildAt(1)).getText().toString());
        ListView qz = rows(z, R.id.zhuan_mylv, 2);
        assertTrue(text(z, R.id.zhuan_tv_desc).startsWith("启明教育专注"));
        // Two tags are added to the flow layout.
        assertEquals(2, ((ViewGroup) z.findViewById(R.id.zhuan_flowlayout)).getChildCount());
        assertEquals("小学数学家教", row(qz, 0, R.id.item_recpart_tv_name));
        RecruitDetailsActivity d = open(z, qz, 1, RecruitDetailsActivity.class);
        waitFor(() -> text(d, R.id.detail01_tv_money).equals("6000/月"));
        assertEquals("课程顾问", text(d, R.id.detail01_tv_name));
    }

    /** A first load that fails (server down) and a pull-down once it is back show the list. */
    @Test
    public void jobFairsRecoverFromFailedFirstLoad() throws Exception {
        // Stopped before the app starts, so every first load fails.
        backend.stop();
        recruit(2);
        // The start's seven loads (home, cities, the four pages' lists) each log their refused connection.
        waitFor(() -> ShadowLog.getLogsForTag("-------").stream().filter(l -> l.msg.contains("Connection refused")).count() == 7);
        // The new backend is stored in the field, so stopBackend() stops this one after the test.
        backend = Backend.start();
        // Pulling down refreshes, and the full first page of 5 loads.
        pull(page.findViewById(R.id.reczhuan_frame), false);
        rows(page, R.id.reczhuan_lv, 5);
    }

    @Test
    public void examsPageAndOpen() {
        recruit(3);
        // The exam page reuses reczhuan_lv, found only through page.
        ListView lv = rows(page, R.id.reczhuan_lv, 5);
        pull(page.findViewById(R.id.reczhuan_frame), true);
        rows(page, R.id.reczhuan_lv, 6);
        assertEquals("2024年会计专业技术资格考试", row(lv, 5, R.id.item_reczhuan_tv_name));
        clickItem(lv, 0);
        // An exam row passes its HTML body to HtmlActivity as content.
        assertEquals("<p>浙江省2024年度考试录用公务员公告。</p>", next(main, HtmlActivity.class).getStringExtra("content"));
    }
}

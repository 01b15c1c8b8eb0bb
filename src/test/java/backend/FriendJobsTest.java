/*
 * Drives the friend and feed screens end to end under Robolectric against an in-process backend
 * whose tables and endpoints the tests read, seed and replace. Each test logs in through the base
 * class, steers activities by clicks, typing and dialog choices, and idles the main looper so
 * queued UI work runs. It then checks both the screen and the backend rows. The private helpers
 * read Robolectric's static shadows, so the latest dialog, popup or toast they see is whatever the
 * step before produced. Some tests swap entries in backend.apis, or stop and restart the backend,
 * to reach failure paths.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.JobTestBase;
import com.example.wyd.school.MainActivity;
import com.example.wyd.school.R;
import com.example.wyd.school.activity.AddList2Activity;
import com.example.wyd.school.activity.AddListActivity;
import com.example.wyd.school.activity.CreateQunActivity;
import com.example.wyd.school.activity.FenzuActivity;
import com.example.wyd.school.activity.FriendAddActivity;
import com.example.wyd.school.activity.MyQActivity;
import com.example.wyd.school.activity.NewFriendActivity;
import com.example.wyd.school.activity.PhotoActivity;
import com.example.wyd.school.activity.QDetailActivity;
import com.example.wyd.school.activity.QEditActivity;
import com.example.wyd.school.activity.UserDetailActivity;
import com.example.wyd.school.bean.UserBean;
import com.example.wyd.school.fragment.FriendMeFragment;
import com.example.wyd.school.fragment.FriendQFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;

/**
 * The jobs of the 学信 and 校友录 tabs, with seed teacher 13800000001 (id 1, groups g1 同事,
 * g2 学生) and student 13800000002 (id 2, groups g3 同学, g4 老师). In package backend to read the
 * stand-in's tables.
 */
public class FriendJobsTest extends JobTestBase {
    /**
     * Used only to log in; backend rows refer to these users by id, so assertions compare against
     * "1" and "2".
     */
    private static final String TEACHER = "13800000001", STUDENT = "13800000002";

    /** Logs in and opens the 校友录 tab, waiting for its friend list and feed. */
    private MainActivity circle(String phone) {
        // The conversation store is static and outlives activities, so it is emptied first;
        // otherwise earlier chats would show on the 学信 tab.
        RongIM.conversations.clear();
        MainActivity main = home(phone);
        tab(main, 2);
        // Waits until both lists have adapters; from then on callers read rows and groups without
        // waiting again.
        waitFor(() -> feed(main).getAdapter() != null && friends(main).getExpandableListAdapter() != null);
        return main;
    }

    private static ListView feed(Activity a) {
        return a.findViewById(R.id.fragmentq_lv);
    }

    private static ExpandableListView friends(Activity a) {
        return a.findViewById(R.id.expandableListView);
    }

    /** Calls an endpoint of the stand-in as another client would. */
    private JsonObject call(String api, String... kv) {
        // Looks the endpoint up by name and calls it directly with a row built from alternating
        // keys and values, bypassing the app.
        JsonObject r = backend.apis.get(api).call(Backend.row(kv));
        // Fails unless status is 1, printing the whole response as the message, so callers may
        // read "data" from the result.
        assertEquals(r.toString(), 1, r.get("status").getAsInt());
        return r;
    }

    /** Row i of a list as shown on screen. */
    private static View shown(ListView lv, int i) {
        // Idling first lets pending adapter refreshes and layout produce their child views.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only visible children, so position i is shifted by the first visible
        // position; the result is null when row i is off screen.
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    private static String[] items() {
        // Reads the latest AlertDialog's list labels in order; callers use the count to wait for
        // the group sheet to fill and the index to pick a group.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String[] s = new String[d.getListView().getCount()];
        for (int i = 0; i < s.length; i++) {
            s[i] = String.valueOf(d.getListView().getItemAtPosition(i));
        }
        return s;
    }

    /** Taps the send icon at the right end of QDetailActivity's input. */
    private static void send(Activity a) {
        EditText et = a.findViewById(R.id.qdetil_et);
        long t = SystemClock.uptimeMillis();
        // The down and up events share one timestamp and sit two pixels inside the right edge and
        // five pixels down, so they stay within the view's bounds at its far right.
        et.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, et.getWidth() - 2, 5, 0));
        et.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, et.getWidth() - 2, 5, 0));
        // Lets the send handler's toast or request run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchFindsUserAndOpensProfile() {
        MainActivity main = circle(TEACHER);
        click(main, R.id.friend_add);
        FriendAddActivity add = open(main, FriendAddActivity.class);
        click(add, R.id.add_et);
        // Advancing the clock 300 ms lets delayed tasks posted by the tap run before open looks
        // for the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AddListActivity list = open(add, AddListActivity.class);
        // A name with no match: row 0 is the search entry, and tapping it reports that no user was
        // found.
        type(list, R.id.addlist_et, "无此人");
        clickItem(list.findViewById(R.id.addlist_lv), 0);
        waitForToast("没有找到该用户");
        type(list, R.id.addlist_et, "李明");
        ListView lv = list.findViewById(R.id.addlist_lv);
        assertEquals("搜索：李明", ((TextView) row(lv, 0)).getText().toString());
        AddList2Activity found = open(list, lv, 0, AddList2Activity.class);
        ListView users = found.findViewById(R.id.addlist_lv);
        // Only the student is named 李明, so there is one result, and its profile opens with fid 2.
        assertEquals(1, users.getCount());
        assertEquals("李明", text(shown(users, 0), R.id.item_gv_tv));
        clickItem(users, 0);
        assertEquals("2", next(found, UserDetailActivity.class).getStringExtra("fid"));
    }

    @Test
    public void createGroupWithAFriend() {
        // The student asks the teacher, offering the student's own group g3.
        call("addfriend", "uid", "2", "fid", "1", "gid", "g3");
        // Request rows store the receiver as uid and the sender as fid, so this request is found
        // by uid 1; accepting with type 1 files the student under the teacher's g2.
        call("handlefriend", "uid", "1", "nid", Backend.s(backend.find("requests", "uid", "1"), "id"), "gid", "g2", "type", "1");
        MainActivity main = circle(TEACHER);
        click(main, R.id.friend_add);
        FriendAddActivity add = open(main, FriendAddActivity.class);
        click(add, R.id.add_tv2);
        CreateQunActivity qun = open(add, CreateQunActivity.class);
        // The teacher has one friend, so the picker is expected to hold one row.
        ListView lv = rows(qun.getWindow().getDecorView(), R.id.createqun_lv, 1);
        // Confirming without a name is refused.
        click(qun, R.id.createqun_ok);
        waitForToast("请填写群名称");
        type(qun, R.id.createqun_et, "班委群");
        // Only the student is ticked; members still reads ["1","2"] because the creator is
        // included.
        lv.setItemChecked(0, true);
        click(qun, R.id.createqun_ok);
        waitForToast("创建成功");
        assertTrue(qun.isFinishing());
        assertEquals("[\"1\",\"2\"]", backend.find("groups", "name", "班委群").get("members").toString());
    }

    @Test
    public void profileSendsRequestIntoChosenGroupAndCalls() {
        login(TEACHER);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("fid", "2");
        UserDetailActivity detail = launch(UserDetailActivity.class, i);
        waitFor(() -> text(detail, R.id.userdetail_tv_name).equals("李明"));
        assertEquals("手机号：13800000002", text(detail, R.id.userdetail_tv_phone));
        // Waits until FriendMeFragment's static group names include the teacher's 学生 before
        // tapping, since the sheet offers those names.
        waitFor(() -> FriendMeFragment.groups.contains("学生"));
        click(detail, R.id.userdetail_but);
        // Two entries are the teacher's groups; index 1 is 学生, so the request must carry gid g2.
        waitFor(() -> items().length == 2);
        assertEquals("学生", items()[1]);
        sheet(1);
        waitForToast("好友申请已发送");
        // The request is stored under the receiver (uid 2), with the teacher as fid.
        JsonObject req = backend.find("requests", "uid", "2");
        assertEquals("1", Backend.s(req, "fid"));
        assertEquals("g2", Backend.s(req, "gid"));

        // Once CALL_PHONE is granted, tapping the number asks for confirmation, then starts
        // ACTION_CALL on a tel: URI of the number shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail, R.id.userdetail_tv_phone);
        confirm();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }

    /** Accept versus reject: each acts on its own row; accepting puts each in the other's group. */
    @Test
    public void acceptOrRejectRequestsFromPush() {
        // User 3 is cloned from the student row and given its own id and name.
        JsonObject third = backend.find("users", "id", "2").deepCopy();
        third.addProperty("id", "3");
        third.addProperty("name", "张华");
        backend.insert("users", third);
        call("addfriend", "uid", "1", "fid", "2", "gid", "g2");
        // The seed names no group for user 3, so its first group's id is read from getfriendlist
        // data[0].
        String g3 = call("getfriendlist", "uid", "3").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        // Two requests now wait for the student; the list shows the newest first, so 张华 is row 0
        // and the teacher row 1.
        call("addfriend", "uid", "3", "fid", "2", "gid", g3);
        circle(TEACHER);
        // The teacher's groups were loaded last; a push now opens the screen for the student.
        App.UserSp.clear();
        login(STUDENT);

        // NEW_TASK with CLEAR_TOP starts the screen from outside the app's task, as a push does.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NewFriendActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        NewFriendActivity nf = launch(NewFriendActivity.class, push);
        ListView lv = nf.findViewById(R.id.newfriend_lv);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("张华", text(shown(lv, 0), R.id.item_newfriend_tv_name));
        assertEquals("王老师", text(shown(lv, 1), R.id.item_newfriend_tv_name));
        shown(lv, 0).findViewById(R.id.newfriend_tv_no).performClick();
        waitForToast("已拒绝");
        assertEquals("已拒绝", text(shown(lv, 0), R.id.newfriend_tv_no));
        // Status 3 marks the rejected request; the teacher's still reads 2, the pending state, so
        // the reject touched only its own row.
        assertEquals("3", Backend.s(backend.find("requests", "fid", "3"), "status"));
        assertEquals("2", Backend.s(backend.find("requests", "fid", "1"), "status"));

        // Accepting opens the group sheet, so this waits until the static list holds the student's
        // 老师 rather than the teacher's groups.
        waitFor(() -> FriendMeFragment.groups.contains("老师"));
        shown(lv, 1).findViewById(R.id.newfriend_tv_yes).performClick();
        waitFor(() -> items().length == 2);
        assertEquals("老师", items()[1]);
        sheet(1);
        waitForToast("已添加好友");
        assertEquals(View.VISIBLE, shown(lv, 1).findViewById(R.id.item_newfriend_success).getVisibility());
        // The student files the teacher under g4; the teacher's side keeps g2, chosen when
        // sending; the rejected 张华 gets no friend row.
        assertEquals("g4", Backend.s(backend.find("friends", "uid", "2"), "gid"));
        assertEquals("g2", Backend.s(backend.find("friends", "uid", "1"), "gid"));
        assertNull(backend.find("friends", "uid", "3"));
    }

    /** Pending requests listed below an accepted and a rejected one show both buttons on reused rows. */
    @Test
    public void pendingRequestsOnReusedRowsCanBeAnswered() {
        // Inserted oldest first with statuses 2, 2, 3, 1 and listed newest first. Rows 0 and 1 are
        // the accepted (1) and rejected (3) requests, and rows 2 and 3 the pending (2) ones, whose
        // views are reused from the first two.
        for (String status : new String[]{"2", "2", "3", "1"}) {
            backend.insert("requests", Backend.row("uid", "2", "fid", "1", "gid", "g2", "status", status));
        }
        login(STUDENT);
        NewFriendActivity nf = launch(NewFriendActivity.class);
        waitFor(() -> ((ListView) nf.findViewById(R.id.newfriend_lv)).getAdapter() != null);
        View row = reused(nf, R.id.newfriend_lv, 2);
        // A pending row must show 同意 again and hide the success mark an accepted row had set.
        assertEquals(View.VISIBLE + " " + View.GONE, row.findViewById(R.id.newfriend_tv_yes).getVisibility() + " " + row.findViewById(R.id.item_newfriend_success).getVisibility());
        row = reused(nf, R.id.newfriend_lv, 3);
        // The 拒绝 label must come back after a rejected row changed it to 已拒绝.
        assertEquals("拒绝" + View.VISIBLE, text(row, R.id.newfriend_tv_no) + row.findViewById(R.id.newfriend_tv_yes).getVisibility());
    }

    /** 取消 on the 选择分组 sheet, from a profile's 添加好友 and from a request's 同意, sends nothing. */
    @Test
    public void groupSheetCancelSendsNothing() {
        // A pending request from the student gives the teacher's NewFriendActivity a row to
        // answer.
        call("addfriend", "uid", "2", "fid", "1", "gid", "g4");
        // Snapshot of both tables as text; after two cancelled sheets it must be unchanged.
        String before = backend.table("requests") + " " + backend.table("friends");
        login(TEACHER);
        UserDetailActivity detail = launch(UserDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("fid", "2"));
        waitFor(() -> FriendMeFragment.groups.contains("学生"));
        click(detail, R.id.userdetail_but);
        cancelSheet();
        NewFriendActivity nf = launch(NewFriendActivity.class);
        ListView lv = nf.findViewById(R.id.newfriend_lv);
        waitFor(() -> lv.getAdapter() != null);
        shown(lv, 0).findViewById(R.id.newfriend_tv_yes).performClick();
        cancelSheet();
        // Cancelling leaves both screens open.
        assertFalse(detail.isFinishing() || nf.isFinishing());
        assertEquals(before, backend.table("requests") + " " + backend.table("friends"));
    }

    /** Taps 取消 on the 选择分组 sheet once its groups have loaded. */
    private static void cancelSheet() {
        // Waiting for two entries makes the tap go to the sheet with its groups loaded.
        waitFor(() -> items().length == 2);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Forgets the cancelled dialog, so the next items() reads only a dialog shown afterwards.
        ShadowAlertDialog.reset();
    }

    @Test
    public void friendsSeeEachOtherInTheirGroupsAndChat() {
        call("addfriend", "uid", "1", "fid", "2", "gid", "g2");
        // The student accepts into g3, making the two friends in both directions.
        call("handlefriend", "uid", "2", "nid", backend.find("requests", "uid", "2").get("id").getAsString(), "gid", "g3", "type", "1");
        MainActivity main = circle(STUDENT);
        ExpandableListView elv = friends(main);
        // The student's groups are g3 同学 then g4 老师, so group 0 holds the teacher.
        assertEquals("同学", elv.getExpandableListAdapter().getGroup(0));
        elv.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // With group 0 expanded, visible child 0 is its header and child 1 its only friend; flat
        // position 1 is that row.
        assertEquals("王老师", text(elv.getChildAt(1), R.id.item_fkjl_tv_name));
        elv.performItemClick(elv.getChildAt(1), 1, 0);
        Intent chat = next(main, ConversationActivity.class);
        // The chat targets the friend's user id.
        assertEquals("1", chat.getStringExtra("targetId"));
        tab(main, 1);
        // Opening the chat is enough for it to appear first on the 学信 tab under the friend's name.
        assertEquals("王老师", ((TextView) shown(conversations(main), 0)).getText().toString());

        // Drops the student's stored login before the teacher logs in.
        App.UserSp.clear();
        MainActivity teacher = circle(TEACHER);
        // On the teacher's side the student is child 0 of group 1, 学生 (g2).
        assertEquals("学生", friends(teacher).getExpandableListAdapter().getGroup(1));
        assertEquals("李明", ((UserBean) friends(teacher).getExpandableListAdapter().getChild(1, 0)).getName());
    }

    /**
     * A group sent without "child" (no friends) keeps its place before a group with friends; a
     * chat with a friend who has no name yet is not titled with another friend's name.
     */
    @Test
    public void emptyGroupAndNamelessFriend() {
        // The new user has empty name and portrait, so nothing is there to title a chat with.
        String x = backend.insert("users", Backend.row("phone", "13900000003", "name", "", "portrait", "", "sid", "1")).get("id").getAsString();
        // Both friends go in g2 with the nameless one first, so it is child 0 and 李明 child 1.
        backend.insert("friends", Backend.row("uid", "1", "fid", x, "gid", "g2"));
        backend.insert("friends", Backend.row("uid", "1", "fid", "2", "gid", "g2"));
        Backend.Api list = backend.apis.get("getfriendlist");
        // Wraps the real endpoint and drops "child" from the first group, g1.
        backend.apis.put("getfriendlist", q -> {
            JsonObject r = list.call(q);
            r.getAsJsonArray("data").get(0).getAsJsonObject().remove("child");
            return r;
        });
        MainActivity main = circle(TEACHER);
        ExpandableListView elv = friends(main);
        // g1 keeps place 0 despite having no children, so 李明 is child 1 of group 1.
        assertEquals("李明", ((UserBean) elv.getExpandableListAdapter().getChild(1, 1)).getName());
        elv.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        // With only group 1 expanded, the flat rows are group 0, group 1, then its child 0, so
        // position 2 is the nameless friend.
        elv.performItemClick(elv.getChildAt(2), 2, 0);
        Intent chat = next(main, ConversationActivity.class);
        // The target is the new user's id and the title is empty, not a neighbour's name such as
        // 李明.
        assertEquals(x + " ", chat.getStringExtra("targetId") + " " + chat.getStringExtra("title"));
        // A reload refused by the server (NewFriendActivity reloads the friends) empties the list.
        backend.apis.put("getfriendlist", q -> Backend.fail(0, "用户不存在"));
        launch(NewFriendActivity.class);
        // The list already on screen empties once the refused reload returns.
        waitFor(() -> elv.getCount() == 0);
    }

    /** The 学信 tab's list. */
    private static ListView conversations(MainActivity main) {
        // Scans the activity's fragments for the conversation list and takes its root view's first
        // child as the list; returns null when that fragment is absent.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConversationListFragment) {
                return (ListView) ((ViewGroup) f.getView()).getChildAt(0);
            }
        }
        return null;
    }

    @Test
    public void conversationStartedFromProfileIsListedInXuexinTab() throws Exception {
        login(TEACHER);
        App.SysSp.putBoolean("isFirst", false);
        // Emptied so the tab below lists only the chat this test starts.
        RongIM.conversations.clear();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("fid", "2").putExtra("type", 1);
        // 发消息 before the profile has come (here it never does) starts nothing.
        backend.stop();
        UserDetailActivity offline = launch(UserDetailActivity.class, i);
        click(offline, R.id.userdetail_but2);
        assertNull(shadowOf(offline).getNextStartedActivity());
        // start returns a new backend, so the field is reassigned for the steps that follow.
        backend = Backend.start();
        UserDetailActivity detail = launch(UserDetailActivity.class, i);
        waitFor(() -> text(detail, R.id.userdetail_tv_name).equals("李明"));
        click(detail, R.id.userdetail_but2);
        assertEquals("李明", next(detail, ConversationActivity.class).getStringExtra("title"));
        MainActivity main = startMain();
        tab(main, 1);
        ListView lv = conversations(main);
        // Only the chat opened from the profile is listed.
        assertEquals(1, lv.getCount());
        assertEquals("李明", ((TextView) shown(lv, 0)).getText().toString());
        clickItem(lv, 0);
        assertEquals("2", next(main, ConversationActivity.class).getStringExtra("targetId"));
    }

    @Test
    public void deleteFriendGroup() {
        MainActivity main = circle(STUDENT);
        ExpandableListView elv = friends(main);
        // Long-pressing header 0 opens a sheet whose item 0 leads to FenzuActivity.
        elv.getOnItemLongClickListener().onItemLongClick(elv, elv.getChildAt(0), 0, 0);
        sheet(0);
        FenzuActivity fenzu = open(main, FenzuActivity.class);
        ListView lv = fenzu.findViewById(R.id.fenzu_lv);
        // Tapping row 0 opens a dialog whose custom area's first child is the name field;
        // confirming renames row 0 to 同窗.
        lv.performItemClick(shown(lv, 0), 0, 0);
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0)).setText("同窗");
        confirm();
        assertEquals("同窗", row(lv, 0, R.id.item_fenzu_tv_name));
        assertEquals("老师", text(shown(lv, 1), R.id.item_fenzu_tv_name));
        // Deleting row 1 removes g4 老师 from both the list and the fenzu table.
        shown(lv, 1).findViewById(R.id.item_fenzu_tv1).performClick();
        waitForToast("删除成功");
        assertNull(backend.find("fenzu", "id", "g4"));
        assertEquals(1, lv.getCount());
        // The last remaining group cannot be deleted.
        shown(lv, 0).findViewById(R.id.item_fenzu_tv1).performClick();
        waitForToast("至少保留一个分组");
    }

    @Test
    public void publishWithPicture() throws Exception {
        MainActivity main = circle(TEACHER);
        click(main, R.id.friend_edit);
        // The editor is started for a result, so the test takes that intent and launches
        // QEditActivity itself.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        QEditActivity q = launch(QEditActivity.class, edit);
        type(q, R.id.qedit_et, "运动会开始啦!");
        ((EditText) q.findViewById(R.id.qedit_et)).getText().delete(6, 7);
        assertTrue(q.findViewById(R.id.qedit_tv_fb).isClickable());
        click(q, R.id.qedit_dv);
        // Feeds a content URI back as the result for request 1.
        photo(q, 1, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        click(q, R.id.qedit_tv_fb);
        waitForToast("发布成功");
        // Result code 1000 tells the opener that a post was published.
        assertEquals(1000, shadowOf(q).getResultCode());
        assertTrue(q.isFinishing());
        JsonObject post = backend.find("articles", "content", "运动会开始啦");
        assertTrue(isImage(Backend.s(post, "image")));

        // Delivering that result makes MainActivity reload the feed: the new post plus the two
        // seed posts gives three, newest first.
        shadowOf(main).receiveResult(edit, 1000, null);
        waitFor(() -> feed(main).getCount() == 3);
        assertEquals("运动会开始啦", text(shown(feed(main), 0), R.id.item_q_tv_content));
        assertEquals(View.VISIBLE, shown(feed(main), 0).findViewById(R.id.item_q_dv2).getVisibility());
    }

    @Test
    public void feedLikeReportAndBlock() {
        MainActivity main = circle(STUDENT);
        ListView lv = feed(main);
        assertEquals("今天图书馆的人好多。", text(shown(lv, 0), R.id.item_q_tv_content));
        // Row 1 is the teacher's post a1.
        View post = shown(lv, 1);
        assertEquals("王老师", text(post, R.id.item_q_tv_name));
        post.findViewById(R.id.item_q_tv_zan).performClick();
        waitForToast("点赞成功");
        // The count on the same row view rises to 1, and a zans row records the student.
        assertEquals("1", text(post, R.id.item_q_tv_zan));
        assertEquals("2", Backend.s(backend.find("zans", "sid", "a1"), "uid"));
        post.findViewById(R.id.item_q_down).performClick();
        // In the popup, item 2 reports the post and item 1 blocks its author.
        menu(2);
        waitForToast("举报成功");
        assertEquals("a1", Backend.s(backend.find("reports", "uid", "2"), "sid"));
        post.findViewById(R.id.item_q_down).performClick();
        menu(1);
        waitForToast("已屏蔽他的朋友圈");
        // Blocking the teacher removes their post, leaving one.
        waitFor(() -> lv.getCount() == 1);
        assertEquals("1", Backend.s(backend.find("blacks", "uid", "2"), "bid"));
    }

    private static void menu(int item) {
        // Treats the latest popup's content as a LinearLayout whose children are the menu items in
        // order.
        LinearLayout menu = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commentAndReplyOnPost() {
        // The teacher leaves a top-level comment (type 1) on a1 first.
        call("commentarticle", "uid", "1", "sid", "a1", "content", "欢迎留言", "type", "1");
        MainActivity main = circle(STUDENT);
        QDetailActivity d = open(main, feed(main), 1, QDetailActivity.class);
        // Opening another user's post records a visit: uid is the author (1) and vid the visitor
        // (2).
        waitFor(() -> backend.find("visits", "uid", "1") != null);
        assertEquals("2", Backend.s(backend.find("visits", "uid", "1"), "vid"));
        ListView hf = d.findViewById(R.id.qdetail_lv);
        assertEquals("欢迎留言", text(shown(hf, 0), R.id.item_hf_tv_content));
        send(d);
        // An empty send only shows 请填写内容, which is checked without waiting.
        assertTrue(ShadowToast.showedToast("请填写内容"));
        type(d, R.id.qdetil_et, "写得好");
        send(d);
        waitFor(() -> hf.getAdapter().getCount() == 2);
        // Tapping comment 0 makes the next send a reply: type 2, with cid set to that comment's id
        // and the author's name shown as 王老师:.
        clickItem(hf, 0);
        type(d, R.id.qdetil_et, "谢谢老师");
        send(d);
        waitFor(() -> hf.getAdapter().getCount() == 3);
        assertEquals("王老师:", text(shown(hf, 2), R.id.item_hf_tv_cname));
        JsonObject reply = backend.find("comments", "content", "谢谢老师");
        assertEquals("2", Backend.s(reply, "type"));
        assertEquals(Backend.s(backend.find("comments", "content", "欢迎留言"), "id"), Backend.s(reply, "cid"));
        assertEquals("1", Backend.s(backend.find("comments", "content", "写得好"), "type"));
        // After one reply, a send without tapping a comment is type 1 again, so the reply target
        // does not stick.
        type(d, R.id.qdetil_et, "说得对");
        send(d);
        waitFor(() -> backend.find("comments", "content", "说得对") != null);
        assertEquals("1", Backend.s(backend.find("comments", "content", "说得对"), "type"));

        click(d, R.id.qdetail_dv2);
        assertEquals(Backend.BASE + "img/a1", next(d, PhotoActivity.class).getStringExtra("photo"));
        click(d, R.id.qdetail_dv);
        assertEquals("1", next(d, UserDetailActivity.class).getStringExtra("fid"));

        // Lists the student's own posts; row 0 has no comments yet.
        MyQActivity mine = launch(MyQActivity.class);
        ListView my = mine.findViewById(R.id.myq_lv);
        waitFor(() -> my.getAdapter() != null);
        QDetailActivity own = open(mine, my, 0, QDetailActivity.class);
        type(own, R.id.qdetil_et, "顶一下");
        send(own);
        waitFor(() -> ((ListView) own.findViewById(R.id.qdetail_lv)).getAdapter().getCount() == 1);
        // Commenting on one's own post leaves FriendQFragment's static feed order alone, with a1
        // still at index 1.
        assertEquals("a1", FriendQFragment.beans.get(1).getId());
        ListView again = open(main, feed(main), 1, QDetailActivity.class).findViewById(R.id.qdetail_lv);
        // Reopened, a1's first comment is top-level, so its reply-name view is GONE.
        assertEquals("欢迎留言" + View.GONE, text(shown(again, 0), R.id.item_hf_tv_content) + shown(again, 0).findViewById(R.id.item_hf_tv_cname).getVisibility());
    }

    /**
     * Load-more appends the next page until the last, also after one without connection;
     * publishing (1000) reloads from page 1; a refused reload empties the feed.
     */
    @Test
    public void feedPagesAndReloadsFromFirstPageAfterPublishing() throws Exception {
        // Six teacher posts with add_time rising by one; the list shows them newest first.
        Runnable posts = () -> {
            for (int i = 1; i <= 6; i++) {
                JsonObject a = new JsonObject();
                a.addProperty("uid", "1");
                a.addProperty("content", "旧帖" + i);
                a.addProperty("image", "");
                a.addProperty("add_time", 1690000000 + i);
                backend.insert("articles", a);
            }
        };
        posts.run();
        MainActivity main = circle(TEACHER);
        ListView lv = feed(main);
        // Pages hold five posts: two seed posts, then 旧帖6 down to 旧帖4.
        assertEquals(5, lv.getCount());
        View old = reused(main, R.id.fragmentq_lv, 3);
        // 旧帖5 has no image, so the reused row must hide item_q_dv2.
        assertEquals("旧帖5" + View.GONE, text(old, R.id.item_q_tv_content) + old.findViewById(R.id.item_q_dv2).getVisibility());
        backend.stop();
        pull(lv, main.findViewById(R.id.fragmentq_frame), true);
        // A load-more that fails with 访问失败 must not advance the page, so the next pull still asks
        // for page 2.
        waitForToast("访问失败");
        backend = Backend.start();
        // The restarted backend begins from its seed data, so the posts are added again.
        posts.run();
        pull(lv, main.findViewById(R.id.fragmentq_frame), true);
        // Page 2 adds the remaining three: 2 seed posts + 6 make 8, with 旧帖1 last.
        waitFor(() -> lv.getCount() == 8);
        assertEquals("旧帖1", row(lv, 7, R.id.item_q_tv_content));
        pull(lv, main.findViewById(R.id.fragmentq_frame), true);
        // Past the last page, load-more only reports 没有更多内容了.
        waitForToast("没有更多内容了");

        click(main, R.id.friend_edit);
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        // A post added by another client before the result arrives; reloading from page 1 shows it
        // first and cuts the list back to five.
        call("addarticle", "uid", "1", "content", "新帖");
        shadowOf(main).receiveResult(edit, 1000, null);
        waitFor(() -> lv.getCount() == 5);
        assertEquals("新帖", row(lv, 0, R.id.item_q_tv_content));
        backend.apis.put("articlelist", q -> Backend.fail(0, "暂无动态"));
        // A refused refresh empties the feed instead of keeping the old rows.
        pull(lv, main.findViewById(R.id.fragmentq_frame), false);
        waitFor(() -> lv.getCount() == 0);
    }
}

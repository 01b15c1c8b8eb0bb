package com.example.wyd.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.wyd.school.Utils.CropUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Shared base of the job tests: a fresh backend stand-in per test (seed data only), helpers to
 * run the app's main looper until an HTTP reply has been handled, and the screen, list and dialog
 * steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        // Each test gets a new files dir; photos go where this test's FileProvider can find them.
        CropUtils.headpath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "head").getPath();
        CropUtils.filename = null;
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until cond holds; replies come in on xUtils' threads. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a toast with exactly this text has shown. */
    protected static void waitForToast(final String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Logs in as a seed user the way the app does at start with a stored account (App.Login). */
    protected static void login(String phone) {
        App.UserSp.putString("phone", phone);
        App.UserSp.putString("pass", "123456");
        ((App) RuntimeEnvironment.getApplication()).Login();
        waitFor(() -> App.UserSp.getString("id") != null);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the given one started, asserting its class. */
    protected static Intent next(Activity from, Class<?> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no activity started", i);
        org.junit.Assert.assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Like next, once from has started an activity (perhaps only when a reply has come in). */
    protected static Intent await(Activity from, Class<?> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    /** Opens the activity that from started, with the Intent it sent. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        return launch(type, await(from, type));
    }

    /** Taps row i of a list or grid and opens the activity that from starts. */
    protected static <T extends Activity> T open(Activity from, AdapterView<?> list, int i, Class<T> type) {
        clickItem(list, i);
        return open(from, type);
    }

    /** Taps row i of from's list or grid with this id and opens the activity it starts. */
    protected static <T extends Activity> T open(Activity from, int list, int i, Class<T> type) {
        return open(from, (AdapterView<?>) from.findViewById(list), i, type);
    }

    /** Launches the app as the launcher does and lets the 2 s splash run out. */
    protected static MainActivity startMain() {
        MainActivity main = launch(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return main;
    }

    /** Logs in (unless phone is null) and starts the app after its first run, without the guide. */
    protected static MainActivity home(String phone) {
        if (phone != null) {
            login(phone);
        }
        App.SysSp.putBoolean("isFirst", false);
        return startMain();
    }

    /** Taps tab i of MainActivity's tab bar. */
    protected static void tab(MainActivity main, int i) {
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row i of a list or grid. */
    protected static void clickItem(AdapterView<?> list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a pull-to-refresh frame down (refresh) or up (load more). */
    protected static void pull(View frame, boolean up) {
        long t = SystemClock.uptimeMillis();
        float x = 10, y = up ? 400 : 10;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (up ? -30 : 30) * i, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + (up ? -300 : 300), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls a list to its end (or top) and pulls up for more (or down to refresh) there. */
    protected static void pull(ListView lv, View frame, boolean up) {
        lv.setSelection(up ? lv.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(frame, up);
    }

    /** Waits until the list or grid with this id (perhaps on a fragment that comes with a reply) shows n rows. */
    protected static <V extends AdapterView<?>> V rows(View root, int id, int n) {
        waitFor(() -> {
            AdapterView<?> list = root.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == n;
        });
        return root.findViewById(id);
    }

    protected static <V extends AdapterView<?>> V rows(Activity a, int id, int n) {
        return rows(a.getWindow().getDecorView(), id, n);
    }

    /** Row i (2 or more) of a list laid out shorter than a row and scrolled there from the top, so that it reuses row i % 2's view. */
    protected static View reused(Activity a, int id, int i) {
        ListView list = a.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10);
        while (list.getFirstVisiblePosition() < i) {
            list.scrollListBy(50);
        }
        return list.getChildAt(0);
    }

    /** Row i of a list or grid as its adapter makes it. */
    protected static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    protected static String row(AdapterView<?> list, int i, int id) {
        return text(row(list, i), id);
    }

    /** Taps row i of the latest option sheet. */
    protected static void sheet(int i) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the latest picker's columns and confirms; false (closing it) while its first column is empty. */
    protected static boolean pick(int... values) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup cols = (ViewGroup) shadowOf(d).getView();
        NumberPicker first = (NumberPicker) cols.getChildAt(0);
        if (first.getDisplayedValues() != null && first.getDisplayedValues()[0].isEmpty()) {
            d.dismiss();
            return false;
        }
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) cols.getChildAt(i)).setValue(values[i]);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Taps the positive button of the latest dialog, a support-library AlertDialog. */
    protected static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps item of the open photo sheet (拍照 or 相册), answers the camera or gallery with picked,
     * then the crop as its app would, with a 150×150 PNG where CropUtils reads it.
     */
    protected static void photo(Activity a, int item, Intent picked) throws IOException {
        sheet(item);
        ShadowActivity s = shadowOf(a);
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        Intent crop = s.getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(new File(CropUtils.headpath, "photo.png"))) {
            Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        s.receiveResult(crop, Activity.RESULT_OK, null);
    }

    /** Whether url is a picture uploaded to the stand-in. */
    protected boolean isImage(String url) {
        return url.startsWith(Backend.BASE + "img/") && backend.images.containsKey(url.substring(Backend.BASE.length()));
    }


    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The SMS code the stand-in "sent" to this phone (it logs it under the tag SMSSDK). */
    protected static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        for (int i = logs.size() - 1; i >= 0; i--) {
            String msg = logs.get(i).msg;
            if (msg.contains(phone)) {
                return msg.substring(msg.length() - 4);
            }
        }
        throw new AssertionError("no code sent to " + phone);
    }
}

/*
 * Exercises attendance through the app's own screens: SignActivity's button against the school's
 * time window, class days and the phone's position, then the home grid's cells 10 and 11 against
 * the stored is_rz and role. Each case rewrites the backend's attendrules row or the stored user
 * fields and reads back button text, toasts, started intents or the signs table.
 */
package com.example.wyd.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.widget.Button;

import com.example.wyd.school.activity.AuthenticationActivity;
import com.example.wyd.school.activity.SignActivity;
import com.example.wyd.school.activity.SignTeachActivity;
import com.example.wyd.school.activity.XiaoXinActivity;
import com.example.wyd.school.activity.XiaoxinstuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rules the attendance and messaging jobs rest on: the check-in window and distance, the gates of grid cells 10 and 11. */
public class AttendRulesTest extends AttendTestBase {

    /** Opens the check-in screen as grid cell 10 does for a student and returns its button once the rules have loaded. */
    private static Button checkIn() {
        SignActivity sign = launch(SignActivity.class, with(SignActivity.class, "type", 1));
        // tv_time fills only once the rules reply has been handled, so waiting on it keeps the
        // button from being read before the rules apply.
        waitFor(() -> !text(sign, R.id.tv_time).isEmpty());
        return sign.findViewById(R.id.sign_but);
    }

    @Test
    public void checkInWindowAndDistance() {
        login(STUDENT);
        // From 30 minutes ago to 30 minutes ahead, e.g. 11:30 to 12:30 in window()'s midday zone,
        // so only position decides here.
        window(-30, 30);
        // GPS on, but the first position comes after the rules: in range, the student can sign.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Built through a controller rather than launch() so this screen can be paused, stopped
        // and destroyed below.
        ActivityController<SignActivity> first = Robolectric.buildActivity(SignActivity.class, with(SignActivity.class, "type", 1)).setup();
        waitFor(() -> !text(first.get(), R.id.tv_time).isEmpty());
        locate(30.2745, 120.1555);
        // The button turns clickable only once the position arrives after the rules.
        waitFor(first.get().findViewById(R.id.sign_but)::isClickable);
        // Leaving the page ends its location updates.
        first.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // 0.0155 degrees north of the first point, about 1.7 km at 111 km per degree, which the
        // button reports as out of range and disables.
        locate(30.2900, 120.1555);
        Button but = checkIn();
        assertEquals("不在签到范围", but.getText().toString());
        assertFalse(but.isClickable());

        window(30, 60);
        locate(30.2812, 120.1622);
        but = checkIn();
        assertEquals("还未到签到时间", but.getText().toString());
        assertFalse(but.isClickable());

        // Opened 60 and closed 30 minutes ago: the tap is still allowed and stored with status 2,
        // the late value signed() uses.
        window(-60, -30);
        but = checkIn();
        assertTrue(but.isClickable());
        but.performClick();
        waitForToast("迟到签到成功");
        assertEquals(2, backend.table("signs").get(0).get("status").getAsInt());
        assertEquals("已签到", checkIn().getText().toString());

        // An empty days array makes today no class day, which wins over the window set above; the
        // tap only toasts and adds no sign.
        classDays(false);
        but = checkIn();
        assertEquals("今日休息", but.getText().toString());
        but.performClick();
        waitForToast("今日休息，无需打卡");
        assertEquals(1, backend.table("signs").size());
    }

    @Test
    public void gatesOfCells10And11() {
        MainActivity main = home(STUDENT);
        // Each tap reads the stored is_rz, so the cases below change it on the running screen
        // without a restart.
        App.UserSp.putInt("is_rz", 0);
        cell(main, 10);
        assertEquals("您的账号未认证，请先认证", ShadowToast.getTextOfLatestToast());
        next(main, AuthenticationActivity.class);
        cell(main, 11);
        next(main, AuthenticationActivity.class);

        App.UserSp.putInt("is_rz", 1);
        cell(main, 10);
        cell(main, 11);
        assertEquals("您的身份认证正在审核中，审核通过即可查看", ShadowToast.getTextOfLatestToast());
        // next() has already taken the earlier starts, so null means neither tap at is_rz 1
        // started a screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        App.UserSp.putInt("is_rz", 2);
        cell(main, 10);
        assertEquals("电子考勤需开启定位权限", ShadowToast.getTextOfLatestToast());
        // No location permission is granted in this test yet; Robolectric records the request both
        // as a permission request and as a started activity.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        cell(main, 11);
        next(main, XiaoxinstuActivity.class);

        // locate() grants the permission, so cell 10 opens the check-in screen with type 2, where
        // checkIn() passes 1.
        App.UserSp.putInt("role", 2);
        locate(30.2745, 120.1555);
        cell(main, 10);
        assertEquals(2, next(main, SignActivity.class).getIntExtra("type", 0));

        App.UserSp.putInt("role", 3);
        cell(main, 10);
        next(main, SignTeachActivity.class);
        cell(main, 11);
        next(main, XiaoXinActivity.class);
    }
}

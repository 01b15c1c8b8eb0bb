package com.example.wyd.school;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

/** Helpers of the attendance, leave, messaging, enrolment and referral tests. */
public abstract class AttendTestBase extends JobTestBase {
    static final String STUDENT = "13800000002", TEACHER = "13800000001";
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    JsonObject insert(String table, String json) {
        return backend.insert(table, JsonParser.parseString(json).getAsJsonObject());
    }

    /** A user of class 111 in school 1 with the given id (phone 1380000000+id), role, is_rz and referral code used. */
    void user(String id, int role, int isRz, String extension) {
        insert("users", "{'id':'" + id + "','phone':'1380000000" + id + "','password':'123456','role':" + role + ",'is_rz':" + isRz
                + ",'sid':'1','mid':'11','cid':'111','name':'学生" + id + "','portrait':'','extension':'" + extension + "'}");
    }

    /** School 1 has classes every day, or never. */
    void classDays(boolean every) {
        backend.table("attendrules").get(0).add("days", JsonParser.parseString(every ? "[1,2,3,4,5,6,7]" : "[]"));
    }

    /**
     * School 1's check-in window today, from now+from to now+to minutes. It runs in a time zone
     * where it is now midday, so that the window stays within today.
     */
    void window(int from, int to) {
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        classDays(true);
        JsonObject rule = backend.table("attendrules").get(0);
        rule.addProperty("s_time", LocalTime.now().plusMinutes(from).format(DateTimeFormatter.ofPattern("HH:mm")));
        rule.addProperty("e_time", LocalTime.now().plusMinutes(to).format(DateTimeFormatter.ofPattern("HH:mm")));
    }

    /** A check-in of the user today (status 1 on time, 2 late). */
    void signed(String uid, int status) {
        long day = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        insert("signs", "{'uid':'" + uid + "','day':" + day + ",'status':" + status + ",'add_time':'" + System.currentTimeMillis() + "'}");
    }

    /** A leave of student 2 from now for a day, with its status. */
    JsonObject leave(String reason, int status) {
        long now = System.currentTimeMillis() / 1000;
        return insert("leaves", "{'uid':'2','sid':'1','cid':'111','name':'李明','star_time':" + now + ",'end_time':" + (now + 86400)
                + ",'reason':'" + reason + "','status':" + status + "}");
    }

    /** The phone's location, with GPS on and fine location granted. */
    static void locate(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /** Taps cell i of the 校园 grid. */
    static void cell(MainActivity main, int i) {
        clickItem((GridView) main.findViewById(R.id.home_gv), i);
    }

    /** An Intent for the screen with one int extra, as its callers send. */
    static Intent with(Class<?> type, String key, int value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    /** Row i of a list as laid out on screen. */
    static View shown(Activity a, int id, int i) {
        AdapterView<?> list = a.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i);
    }
}

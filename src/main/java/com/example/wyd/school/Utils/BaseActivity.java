/*
 * Screens extend this class for a shared progress dialog and for static request helpers that turn
 * reply text into a JSONObject before calling back. XutilsPost sends through XutilsHelper.
 * XutilsCacheGet issues an xUtils GET that can answer twice, first from cache and then from the
 * network. BaseFragment reuses the cache interface and request.
 */
package com.example.wyd.school.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.blankj.utilcode.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** Base of the app's screens: a progress dialog and requests whose replies arrive parsed. */
public class BaseActivity extends AppCompatActivity {
    /**
     * Created on the first showPro and then reused, so each activity has at most one dialog; it
     * stays null until then.
     */
    private ProgressDialog pro;

    public interface ComBack {
        void onSuccess(JSONObject object) throws JSONException;
    }

    public interface CacheComBack {
        void onSuccess(JSONObject object) throws JSONException;

        void onCacheSuccess(JSONObject object) throws JSONException;
    }

    /**
     * The dialog is made non-cancelable, so only dismissPro closes it; calling again while it
     * shows just changes the message.
     */
    public void showPro(String msg) {
        if (pro == null) {
            pro = new ProgressDialog(this);
            pro.setCancelable(false);
        }
        pro.setMessage(msg);
        pro.show();
    }

    public void dismissPro() {
        if (pro != null && pro.isShowing()) {
            pro.dismiss();
        }
    }

    /** Every reply is handed on parsed; the callers read status themselves where they care. */
    public static void XutilsPost(String url, String body, final ComBack comBack) {
        XutilsHelper.XutilsPost(url, body, new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // A reply that is not a JSON object throws JSONException here, and XutilsHelper
                // catches and logs it.
                comBack.onSuccess(new JSONObject(result));
            }

            @Override
            public void onError(String ex) {
            }
        });
    }

    public static void XutilsCacheGet(RequestParams params, final CacheComBack comBack) {
        // 60 * 60 * 1000 ms is one hour, the longest a cached reply is offered to onCache.
        params.setCacheMaxAge(60 * 60 * 1000);
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                try {
                    comBack.onCacheSuccess(new JSONObject(result));
                } catch (JSONException e) {
                    LogUtils.i(e);
                }
                // Returning false keeps the network request going, so comBack may get
                // onCacheSuccess and then onSuccess for the same request.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    comBack.onSuccess(new JSONObject(result));
                } catch (JSONException e) {
                    LogUtils.i(e);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.i(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a non-activity context start the app's system details page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

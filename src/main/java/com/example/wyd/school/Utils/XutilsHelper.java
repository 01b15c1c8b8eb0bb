/*
 * Sends a POST with xUtils and passes the reply text to the caller's ComBack. A JSONException
 * thrown from either callback is caught and logged, so it never reaches xUtils.
 */
package com.example.wyd.school.Utils;

import com.blankj.utilcode.utils.LogUtils;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** Posts a JSON body (or none) with xUtils and hands the raw reply text to a ComBack. */
public class XutilsHelper {

    public interface ComBack {
        void onSuccess(String result) throws JSONException;

        void onError(String ex) throws JSONException;
    }

    public static void XutilsPost(String url, String body, final ComBack comBack) {
        RequestParams params = new RequestParams(url);
        // A null body sends the POST with no content. Otherwise the body is sent as JSON.
        if (body != null) {
            params.setAsJsonContent(true);
            params.setBodyContent(body);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    comBack.onSuccess(result);
                } catch (JSONException e) {
                    LogUtils.i(e);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.i(ex);
                try {
                    // String.valueOf turns a null message into the text "null", so onError always
                    // gets a non-null string.
                    comBack.onError(String.valueOf(ex.getMessage()));
                } catch (JSONException e) {
                    LogUtils.i(e);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}

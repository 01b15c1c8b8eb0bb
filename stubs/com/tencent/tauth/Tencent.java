// Stand-in for the Tencent QQ SDK's Tencent (QQ can't be had here): logs what would have been
// shared and tells the listener that QQ is not available.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i("Tencent", "shareToQQ (app " + appId + "): " + params);
        listener.onError(new UiError(-1, "无法分享到QQ", "QQ is not available here"));
    }
}

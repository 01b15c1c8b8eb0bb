// Stand-in for blankj utilcode LogUtils: android.util.Log with the tag and level filter from init.
package com.blankj.utilcode.utils;

import android.util.Log;

public class LogUtils {
    private static boolean on = true;
    private static char filter = 'v';
    private static String tag = "LogUtils";

    public static void init(boolean logSwitch, boolean log2FileSwitch, char logFilter, String logTag) {
        on = logSwitch;
        filter = logFilter;
        tag = logTag;
    }

    public static void i(Object msg) {
        if (on && "vdiwea".indexOf(Character.toLowerCase(filter)) <= 2) Log.i(tag, String.valueOf(msg));
    }
}

// Stand-in for the old blankj utilcode (package utils): holds the app context the other utils use.
package com.blankj.utilcode.utils;

import android.content.Context;

public class Utils {
    static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}

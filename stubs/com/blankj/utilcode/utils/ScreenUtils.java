// Stand-in for blankj utilcode ScreenUtils: screen width from the app's DisplayMetrics.
package com.blankj.utilcode.utils;

public class ScreenUtils {
    public static int getScreenWidth() {
        return Utils.context.getResources().getDisplayMetrics().widthPixels;
    }
}

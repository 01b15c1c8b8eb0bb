// Stand-in for blankj utilcode ToastUtils: android.widget.Toast with the Utils context.
package com.blankj.utilcode.utils;

import android.widget.Toast;

public class ToastUtils {
    private static boolean jump;
    private static Toast last;

    public static void init(boolean isJumpWhenMore) {
        jump = isJumpWhenMore;
    }

    public static void showShortToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        if (jump && last != null) last.cancel();
        last = Toast.makeText(Utils.context, text, duration);
        last.show();
    }
}

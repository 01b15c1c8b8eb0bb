package com.example.wyd.school.Utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/** Whether a touch falls outside the focused EditText, so the keyboard should go. */
public class KeyboardUtils {

    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] l = new int[2];
        v.getLocationInWindow(l);
        float x = event.getX(), y = event.getY();
        return x < l[0] || x > l[0] + v.getWidth() || y < l[1] || y > l[1] + v.getHeight();
    }
}

/*
 * Builds a vertical list of text rows inside a focusable popup, then shows or hides it below an
 * anchor view. The label and listener lists are read by the same index.
 */
package com.example.wyd.school.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/** A menu under an anchor view: one row per label, each with its own click listener. */
public class HintPopupWindow {
    private PopupWindow popupWindow;

    public HintPopupWindow(Context context, List<String> labels, List<View.OnClickListener> clicks) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels; at density 2 this gives 24 px vertical padding and 48 px
        // horizontal padding.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.size(); i++) {
            TextView tv = new TextView(context);
            tv.setText(labels.get(i));
            tv.setTextColor(Color.DKGRAY);
            tv.setTextSize(15);
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            // clicks must be at least as long as labels, or get(i) throws
            // IndexOutOfBoundsException.
            tv.setOnClickListener(clicks.get(i));
            layout.addView(tv);
        }
        // Being focusable, the popup takes key events, so Back closes it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set so that touches outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    public void showPopupWindow(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isShow() {
        return popupWindow.isShowing();
    }

    public void dismissPopupWindow() {
        popupWindow.dismiss();
    }
}

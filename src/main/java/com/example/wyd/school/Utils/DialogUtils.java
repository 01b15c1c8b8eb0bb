/*
 * Shows a confirm dialog on top of the activity; the positive button finishes it, and the negative
 * button only closes the dialog.
 */
package com.example.wyd.school.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/** Asks before leaving an edit screen without saving. */
public class DialogUtils {

    public static void CvDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("确定放弃本次编辑吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}

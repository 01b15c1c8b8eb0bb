/*
 * Gates AuthenTeachActivity.getPic behind WRITE_EXTERNAL_STORAGE: getPicWithCheck calls it at once
 * when the permission is held, otherwise requests it with REQUEST_GETPIC, and
 * onRequestPermissionsResult routes the answer to getPic or a denial handler.
 */
package com.example.wyd.school.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AuthenTeachActivityPermissionsDispatcher {
    private static final int REQUEST_GETPIC = 0;
    private static final String[] PERMISSION_GETPIC = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private AuthenTeachActivityPermissionsDispatcher() {}

    static void getPicWithCheck(AuthenTeachActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPIC)) {
            target.getPic();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETPIC, REQUEST_GETPIC);
        }
    }

    static void onRequestPermissionsResult(AuthenTeachActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETPIC:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.getPic();
            } else {
                // A refusal for which no rationale should be shown is treated as never-ask-again;
                // any other refusal goes to the plain denial handler.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPIC)) {
                    target.ACacheOnNeverAskAgain();
                } else {
                    target.ACacheOnPermissionDenied();
                }
            }
            break;
            default:
            break;
        }
    }
}

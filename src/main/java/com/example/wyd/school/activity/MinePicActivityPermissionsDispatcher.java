/*
 * Checks and requests the storage and camera permissions for MinePicActivity.getPic, then sends
 * the request result to getPic, showRecordDenied or onRecordNeverAskAgain.
 */
package com.example.wyd.school.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MinePicActivityPermissionsDispatcher {
  /**
   * Permission request code; it is separate from the activity-result codes 0 to 2 used in
   * MinePicActivity.
   */
  private static final int REQUEST_GETPIC = 1;

  private static final String[] PERMISSION_GETPIC = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

  private MinePicActivityPermissionsDispatcher() {
  }

  static void getPicWithCheck(MinePicActivity target) {
    // When both permissions are already held there is no prompt and no callback, and getPic runs
    // at once.
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPIC)) {
      target.getPic();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETPIC, REQUEST_GETPIC);
    }
  }

  static void onRequestPermissionsResult(MinePicActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETPIC:
        // getPic runs only if every permission was granted; a denial shows its message, or the
        // settings dialog once Android no longer asks.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getPic();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPIC)) {
          target.onRecordNeverAskAgain();
        } else {
          target.showRecordDenied();
        }
        break;
      default:
        break;
    }
  }
}

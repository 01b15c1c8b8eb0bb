/*
 * Routes the activity's CALL_PHONE check. callWithCheck runs call() when the permission is held;
 * otherwise it passes a CallPermissionRequest to showWhy when a rationale is due, or asks the
 * system directly. The system's answer comes back through the activity's
 * onRequestPermissionsResult into onRequestPermissionsResult here, which keys on REQUEST_CALL.
 */
package com.example.wyd.school.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UserDetailActivityPermissionsDispatcher {
  /**
   * Request code used by both request paths and checked when results return; results with any
   * other code are ignored.
   */
  private static final int REQUEST_CALL = 2;

  private static final String[] PERMISSION_CALL = new String[]{"android.permission.CALL_PHONE"};

  private UserDetailActivityPermissionsDispatcher() {
  }

  static void callWithCheck(UserDetailActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALL)) {
      target.call();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALL)) {
        target.showWhy(new CallPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
      }
    }
  }

  static void onRequestPermissionsResult(UserDetailActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALL:
        // Runs call() only when the requested permission is granted in the results, and denied()
        // otherwise.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.call();
        } else {
          target.denied();
        }
        break;
      default:
        break;
    }
  }

  private static final class CallPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale dialog does not keep a finished activity alive; proceed
     * and cancel do nothing once the activity has been collected.
     */
    private final WeakReference<UserDetailActivity> weakTarget;

    private CallPermissionRequest(UserDetailActivity target) {
      this.weakTarget = new WeakReference<UserDetailActivity>(target);
    }

    @Override
    public void proceed() {
      UserDetailActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
    }

    @Override
    public void cancel() {
      UserDetailActivity target = weakTarget.get();
      if (target == null) return;
      target.denied();
    }
  }
}

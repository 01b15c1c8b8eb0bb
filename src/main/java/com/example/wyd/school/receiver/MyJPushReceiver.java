/*
 * Handles push broadcasts from the JPush SDK. It reads an integer "tid" from the broadcast's JSON
 * extra. For tid 6 or 7 it stores a verification flag in App.UserSp. When the user opens a
 * notification, it starts the screen that matches the tid. Received notifications and custom
 * messages are only logged. The tid is parsed before the action is checked, so the stored flag
 * changes whatever the broadcast's action is.
 */
package com.example.wyd.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.activity.NewFriendActivity;
import com.example.wyd.school.activity.QjRecordActivity;
import com.example.wyd.school.activity.SignActivity;
import com.example.wyd.school.activity.SignTeachActivity;
import com.example.wyd.school.activity.TongZhiActivity;
import com.example.wyd.school.activity.XiTongNotice;
import com.example.wyd.school.activity.XiaoXinActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        String extra=bundle.getString(JPushInterface.EXTRA_EXTRA);
        // This default applies when no extra arrives, so opening such a notification leads to
        // SignActivity.
        int tid=1;
        try {
            // A blank or whitespace-only extra skips parsing and keeps the default tid.
            if (!StringUtils.isSpace(extra)) {
                JSONObject jsonObject = new JSONObject(extra);
                // A missing or non-integer "tid" throws JSONException, which jumps straight to the
                // catch.
                tid=jsonObject.getInt("tid");
                // The flag is stored as 2 for tid 6 and as 0 for tid 7, matching the inline notes
                // on accepted and rejected verification.
                if(tid==6){
                    App.UserSp.putInt("is_rz",2);//已通过认证
                }else if(tid==7){
                    App.UserSp.putInt("is_rz",0);//已驳回认证
                }
            }
            if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Intent startIntent = new Intent();
                if(tid==1){
                    startIntent.setClass(context, SignActivity.class);
                    // SignActivity receives the user's stored role as its type extra.
                    startIntent.putExtra("type", App.UserSp.getInt("role"));
                }else if(tid==2){
                    startIntent.setClass(context, TongZhiActivity.class);
                }else if(tid==3){
                    startIntent.setClass(context, NewFriendActivity.class);
                }else if(tid==4){
                    startIntent.setClass(context, XiTongNotice.class);
                }else if(tid==6){
                    startIntent.setClass(context, XiTongNotice.class);
                    App.UserSp.putInt("is_rz",2);
                }else if(tid==7){
                    startIntent.setClass(context, XiTongNotice.class);
                    App.UserSp.putInt("is_rz",0);
                }else if (tid==10){
                    startIntent.setClass(context, XiTongNotice.class);
                }else if(tid==5){
                    startIntent.setClass(context, XiaoXinActivity.class);
                }else if(tid==8){
                    startIntent.setClass(context, SignTeachActivity.class);
                }else if(tid==9){
                    startIntent.setClass(context, QjRecordActivity.class);
                    // QjRecordActivity is opened with type 1 from this path.
                    startIntent.putExtra("type",1);
                }
                // NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TOP
                // reuses an existing instance and drops the activities above it.
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startIntent);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                // A notification that is received but not opened is only logged with its raw
                // extra, and no screen starts.
                LogUtils.i("接收到推送下来的通知消息消息: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                // Custom messages carry their text in EXTRA_MESSAGE rather than EXTRA_EXTRA.
                LogUtils.i("接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            }
        } catch (JSONException e) {
            // After a parse failure the broadcast ends here, so no screen opens and nothing is
            // logged.
            e.printStackTrace();
        }
    }
}

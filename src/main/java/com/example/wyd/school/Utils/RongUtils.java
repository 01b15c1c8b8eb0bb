/*
 * Starts a RongIM connection with the given token. Each of the three outcomes is only logged, and
 * none is reported to the caller.
 */
package com.example.wyd.school.Utils;

import com.blankj.utilcode.utils.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** Connects the IM client with the token the login returned. */
public class RongUtils {

    public static void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtils.i("融云token错误");
            }

            @Override
            public void onSuccess(String userId) {
                LogUtils.i("融云连接成功" + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.i("融云连接失败" + errorCode);
            }
        });
    }
}

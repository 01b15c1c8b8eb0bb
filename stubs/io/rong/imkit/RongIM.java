// Stand-in for RongCloud IMKit's RongIM (a hosted IM service that can't be had here): no server, so
// connect answers at once; started conversations are kept for this process and open ConversationActivity.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RongIM {

    /** The conversations started in this process, newest first: each is the Intent that opens it. */
    public static final List<Intent> conversations = new ArrayList<>();
    private static final RongIM instance = new RongIM();
    private static UserInfoProvider userInfoProvider;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static void init(Context context) {
        RongContext.instance = new RongContext(context.getApplicationContext());
    }

    public static RongIM getInstance() {
        return instance;
    }

    /** No server resolves the token here, so a given token stands for the user id. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
        } else {
            callback.onSuccess(token);
        }
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        if (TextUtils.isEmpty(title) && userInfoProvider != null) {
            title = userInfoProvider.getUserInfo(targetUserId).getName();
        }
        start(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        start(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    private static void start(Context context, Conversation.ConversationType type, String targetId, String title) {
        Intent intent = new Intent(context, ConversationActivity.class).putExtra("type", type.getName())
                .putExtra("targetId", targetId).putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        for (Iterator<Intent> it = conversations.iterator(); it.hasNext(); ) {
            Intent old = it.next();
            if (type.getName().equals(old.getStringExtra("type")) && TextUtils.equals(targetId, old.getStringExtra("targetId"))) {
                it.remove();
            }
        }
        conversations.add(0, intent);
        context.startActivity(intent);
    }
}

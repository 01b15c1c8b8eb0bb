// Stand-in for RongCloud IMLib's UserInfo: what a UserInfoProvider returns; RongIM reads the name.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private final String name;

    public UserInfo(String id, String name, Uri portraitUri) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

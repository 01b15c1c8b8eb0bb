/*
 * Sets up every library the app uses once per process and exposes shared static objects that other
 * classes read directly: the two preference stores, a Gson instance and the application context.
 * When the user store already holds a phone number, onCreate calls Login. Login posts the stored
 * phone and password, copies the returned user fields back into the store, connects the chat
 * client with the returned token and registers the push alias and tags. CheckVersion is a separate
 * static entry point that compares the installed version code with the server's.
 */
package com.example.wyd.school;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.blankj.utilcode.utils.Utils;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.RongUtils;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.bean.UserBean;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.header.MaterialHeader;

import io.rong.imkit.RongIM;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class App extends Application {

    /**
     * Holds the signed-in user's fields; a present "phone" key is what the app treats as logged
     * in, and "token", "role" and "is_rz" are read by the startup code and MainActivity.
     */
    public static SPUtils UserSp;
    /**
     * Kept in a separate preference file from the user data, and holds app-wide flags such as
     * "isFirst".
     */
    public static SPUtils SysSp;
    public static Gson gson;
    public static Context context;
    /**
     * Minimum log level passed to LogUtils.init; 'v' lets verbose messages through.
     */
    private static char logFilter = 'v';
    public static MaterialHeader header;


    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else so static helpers and callbacks can reach a context that
        // outlives any activity.
        context = getApplicationContext();
        //--------------------------------------------------基本单例初始化
        //Utils 初始化
        Utils.init(this);
        //Fresco、xUtils 初始化
        Fresco.initialize(this);
        x.Ext.init(this);
        x.Ext.setDebug(false);
        //ToastUtils 初始化
        ToastUtils.init(true);
        //JPush推送 初始化
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        //Logutils 初始化
        LogUtils.init(true, false, logFilter, "-------");
        //SPUtils 初始化
        UserSp = new SPUtils("userinfo");
        // Both stores must exist before the login check below reads them.
        SysSp = new SPUtils("systeminfo");
        //Gson 初始化
        gson = new Gson();
        //融云初始化
        RongIM.init(this);

        //--------------------------------------------------基本处理
        //判断用户登录
        LogUtils.i("-----" + UserSp.getString("phone"));
        // A saved phone means credentials were stored earlier, so this logs in again with them
        // without asking the user.
        if (UserSp.contains("phone")) {
            LogUtils.i("-----");
            Login();
        }
        // Connects with the token saved last; a successful Login callback connects again with the
        // token the server returns.
        if (UserSp.contains("token")) {
            RongUtils.connect(UserSp.getString("token"));
        }

    }

    /**
     * Posts to the version endpoint with no body. The passed context both builds the dialog and
     * starts the viewer, so it must be able to host a dialog, such as an Activity.
     */
    public static void CheckVersion(final Context context) {
        XutilsHelper.XutilsPost(Constant.VERSION_CHECK, null, new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject object = new JSONObject(result);
                JSONObject data = object.getJSONObject("data");
                final String apk = data.getString("apk");
                // Only an equal number counts as up to date; any other server apkNum, higher or
                // lower, shows the dialog with the server's "desc" text.
                if (AppUtils.getAppVersionCode(context) == data.getInt("apkNum")) {
                    ToastUtils.showShortToast("已是最新版本");
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle("有新版本更新")
                            .setMessage(data.getString("desc"))
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The system opens the new version's address.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apk)));
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }

    /**
     * Sends {"phone": ..., "password": ...} built from the saved "phone" and "pass" keys.
     */
    public void Login() {
        JSONObject object = new JSONObject();
        try {
            object.put("phone", UserSp.getString("phone"));
            object.put("password", UserSp.getString("pass"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.ACTION_LOGIN, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject object = new JSONObject(result);
                LogUtils.i(result + "--------");
                // A status of 1 means success; any other status shows the server's "msg" as a
                // toast and leaves the stored data unchanged.
                if (object.getInt("status") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    // The data object is mapped onto UserBean and copied field by field into
                    // UserSp, overwriting earlier values so later screens read the fresh role,
                    // verification state and token.
                    UserBean userBean = gson.fromJson(data.toString(), UserBean.class);
                    UserSp.putString("id", userBean.getId());
                    UserSp.putInt("role", userBean.getRole());
                    UserSp.putString("mid", userBean.getMid());
                    UserSp.putString("sid", userBean.getSid());
                    UserSp.putString("cid", userBean.getCid());
                    UserSp.putString("name", userBean.getName());
                    UserSp.putString("phone", userBean.getPhone());
                    UserSp.putString("portrait", userBean.getPortrait());
                    UserSp.putString("autograph", userBean.getAutograph());
                    UserSp.putLong("add_time", userBean.getAdd_time());
                    UserSp.putString("status", userBean.getStatus());
                    UserSp.putString("wopenid", userBean.getWopenid());
                    UserSp.putString("qopenid", userBean.getQopenid());
                    UserSp.putString("school", userBean.getSchool());
                    UserSp.putString("class", userBean.getClassname());
                    UserSp.putString("specialty", userBean.getSpecialty());
                    UserSp.putString("token", userBean.getToken());
                    UserSp.putString("logo", userBean.getLogo());
                    UserSp.putInt("is_rz", userBean.getIs_rz());
                    RongUtils.connect(userBean.getToken());

                    // The alias is the user id and the tag set holds just the user's sid, so
                    // pushes can target one user or everyone sharing that sid.
                    HashSet<String> tags = new HashSet<>();
                    tags.add(userBean.getSid());

                    JPushInterface.setAliasAndTags(context, userBean.getId(), tags, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            LogUtils.i(s);
                            LogUtils.i(set.toString());
                        }
                    });
                } else {
                    ToastUtils.showShortToast(object.getString("msg"));
                }
            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }
}

/*
 * Shows one user's profile and lets the viewer send a friend request into a chosen group, start a
 * private chat, or call the user's phone. onCreate binds views and reads the intent extras in
 * initView, then getData fetches the profile for the "fid" extra and fills the views. The phone
 * listener is attached only inside that reply, so call() can rely on user being set. The type
 * extra switches the layout: when it is 1, birth date, location and the friend button are hidden
 * and the chat button is shown. The group sheet and onItemClick share FriendMeFragment's static
 * groupstrs and gids, and the call permission flow runs through
 * UserDetailActivityPermissionsDispatcher.
 */
package com.example.wyd.school.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.bean.UserBean;
import com.example.wyd.school.fragment.FriendMeFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class UserDetailActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    private ImageView iv_back;
    private SimpleDraweeView sdv;
    private TextView tv_name;
    private TextView tv_qianming;
    private TextView tv_sex;
    private TextView tv_phone;
    private TextView tv_birth;
    private TextView tv_home;
    private TextView tv_class;
    private Button but;
    /**
     * Id of the profile being shown, taken from the "fid" extra; it is sent as "uid" when loading
     * the profile, as "fid" in the friend request and as the chat target.
     */
    private String fid;
    /**
     * Stays null until the profile reply arrives; the chat button checks it, and call() relies on
     * it being set.
     */
    private UserBean user;
    private Button but2;
    /**
     * Taken from the "type" extra and 0 when absent; only the value 1 changes the layout and the
     * school label.
     */
    private int type;
    /**
     * Group id picked in the sheet, copied from FriendMeFragment.gids before it is sent.
     */
    private String gid;
    /**
     * Read in initView for the button label and in onClick to choose between the delete sheet and
     * the group sheet.
     */
    private boolean isFriend = false;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);

        // initView must run first because it reads fid and type, which getData and its reply both
        // use.
        initView();

        getData();

        // The group sheet reads FriendMeFragment's lists: load them for this account.
        FriendMeFragment.getData();
    }

    private void getData () {
        // Posts {"uid": fid} to the user-info endpoint; the reply's "data" object is mapped onto
        // UserBean by the shared App.gson.
        JSONObject object = new JSONObject();
        try {
            object.put("uid", fid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsPost(Constant.GETUSERINFO, object.toString(), new ComBack() {
            @Override
            public void onSuccess (JSONObject object) throws JSONException {
                // getJSONObject throws JSONException when "data" is missing, so the rest of this
                // handler, including every setText, is skipped in that case.
                JSONObject data = object.getJSONObject("data");
                user = App.gson.fromJson(data.toString(), UserBean.class);
                //设置数据
                tv_name.setText(user.getName());
                tv_sex.setText("性\t\t\t别：" + user.getSex());
                sdv.setImageURI(Uri.parse(user.getPortrait()));
                tv_phone.setText("手机号：" + user.getPhone());
                // The listener is set here rather than in initView so that a tap can only happen
                // after user holds the loaded phone number.
                tv_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View view) {
                        //检测拨打电话权限
                        UserDetailActivityPermissionsDispatcher.callWithCheck(UserDetailActivity.this);
                    }
                });
                tv_birth.setText("出生日期：" + user.getBirth());
                tv_home.setText("所在地：" + user.getAddr());
                tv_qianming.setText(user.getAutograph());
                // Type 1 labels the school line as school and department; any other type labels it
                // as school and class.
                if (type == 1) {
                    tv_class.setText("学校和部门：" + user.getSchool());
                } else {
                    tv_class.setText("学校和班级：" + user.getSchool());
                }
            }
        });
    }

    private void initView () {
        //初始化控件
        fid = getIntent().getExtras().getString("fid");
        type = getIntent().getExtras().getInt("type", 0);
        iv_back = (ImageView) findViewById(R.id.userdetail_back);
        iv_back.setOnClickListener(this);
        sdv = (SimpleDraweeView) findViewById(R.id.userdetail_dv);
        tv_name = (TextView) findViewById(R.id.userdetail_tv_name);
        tv_qianming = (TextView) findViewById(R.id.userdetail_tv_qianming);
        tv_sex = (TextView) findViewById(R.id.userdetail_tv_sex);
        tv_phone = (TextView) findViewById(R.id.userdetail_tv_phone);
        tv_birth = (TextView) findViewById(R.id.userdetail_tv_birth);
        tv_home = (TextView) findViewById(R.id.userdetail_tv_home);
        tv_class = (TextView) findViewById(R.id.userdetail_tv_class);
        but = (Button) findViewById(R.id.userdetail_but);
        but2 = (Button) findViewById(R.id.userdetail_but2);
        but.setOnClickListener(this);
        but2.setOnClickListener(this);

        if (isFriend == true) {
            but.setText("删除好友");
        } else {
            but.setText("添加好友");
        }
        // With type 1 the page becomes a chat-only view: the personal details and the friend
        // button go, and the chat button appears.
        if (type == 1) {
            tv_birth.setVisibility(View.GONE);
            tv_home.setVisibility(View.GONE);
            but.setVisibility(View.GONE);
            but2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick (View view) {
        switch (view.getId()) {
            case R.id.userdetail_back:
                //返回按钮
                finish();
                break;
            // With isFriend set this opens a confirm sheet; otherwise it lists
            // FriendMeFragment.groupstrs, and the tapped index comes back to onItemClick, which
            // looks it up in FriendMeFragment.gids, so those two lists must be in the same order.
            case R.id.userdetail_but:
                //添加或者删除好友
                if (isFriend) {
                    //删除好友弹出框
                    new AlertView("确定要删除好友？", null, "取消", null, new String[]{"确定", "取消"},
                            this, AlertView.Style.ActionSheet, this).setCancelable(true).show();
                } else {
                    //添加好友弹出框
                    new AlertView("选择添加分组", null, "取消", null, FriendMeFragment.groupstrs,
                            this, AlertView.Style.ActionSheet, this).setCancelable(true).show();
                }
                break;
            case R.id.userdetail_but2:
                //跳转聊天 (once the profile, which gives the chat its title, has loaded)
                if (user != null) {
                    // Opens the RongIM private conversation with fid as the target id and the
                    // loaded name as its title.
                    RongIM.getInstance().startPrivateChat(UserDetailActivity.this, fid, user.getName());
                }
                break;
        }
    }

    @Override
    public void onItemClick (Object o, int position) {
        // 取消 reports -1: only a group's index sends the request.
        if (position >= 0 && position < FriendMeFragment.gids.size()) {
            LogUtils.i(FriendMeFragment.gids.get(position));
            gid = FriendMeFragment.gids.get(position);
            JSONObject object = new JSONObject();
            try {
                // The request names the signed-in user from App.UserSp as sender, fid as recipient
                // and the chosen group.
                object.put("uid", App.UserSp.getString("id"));
                object.put("fid", fid);
                object.put("gid", gid);
                XutilsHelper.XutilsPost(Constant.ADDFRIEND, object.toString(), new XutilsHelper.ComBack() {
                    @Override
                    public void onSuccess (String result) throws JSONException {
                        LogUtils.i(result);
                        JSONObject object = new JSONObject(result);
                        // onError below is empty, so the user gets feedback only from a reply that
                        // reaches onSuccess: the sent toast on status 1, otherwise the reply's
                        // "msg" text.
                        if (object.getInt("status") == 1) {
                            ToastUtils.showShortToast("好友申请已发送");
                        } else {
                            ToastUtils.showShortToast(object.getString("msg"));
                        }
                    }

                    @Override
                    public void onError (String ex) throws JSONException {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only while CALL_PHONE is held: the dispatcher calls it directly when the permission is
     * already granted, or after a granted request. It asks for confirmation first, and the
     * positive button starts an ACTION_CALL intent for the loaded number.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    public void call () {
        new AlertDialog.Builder(this).setTitle("拨打电话").setMessage("确定要拨打号码？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                // user is non-null here because this path can only start from the phone listener
                // attached in the profile reply.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + user.getPhone()));
                startActivity(intent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {

            }
        }).show();

    }

    //权限相关代码
    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    void denied () {
        // Reached from the dispatcher when the request result is not granted, or when a rationale
        // request is cancelled.
        ToastUtils.showShortToast("没有权限将无法一键拨号");
    }

    /**
     * Called by the dispatcher when the system says an explanation is due; request.proceed() then
     * issues the CALL_PHONE request under the dispatcher's REQUEST_CALL code.
     */
    @OnShowRationale(Manifest.permission.CALL_PHONE)
    void showWhy (final PermissionRequest request) {
        new AlertDialog.Builder(this).setMessage("一件拨号需要授予权限").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                //进行申请
                request.proceed();
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher matches the request code and runs call() or denied(); without this
        // forwarding a grant would never reach call().
        UserDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}

/*
 * Shows the signed-in user's profile page and routes its taps to the matching screens. initView
 * reads stored user values from App.UserSp into the header views and gives each of the four grids
 * a MineGvAdapter numbered 1 to 4. The fragment itself is the listener for all grid items and both
 * header views. onItemClick first tells the grids apart by view id and then picks an action by
 * position. The public static sdv and tv_qm fields are reassigned on every onCreateView, so they
 * point at the most recently built page.
 */
package com.example.wyd.school.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.CleanUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.DataCleanUtils;
import com.example.wyd.school.Utils.MyGridView;
import com.example.wyd.school.activity.AccountSafeActivity;
import com.example.wyd.school.activity.AuthenticationActivity;
import com.example.wyd.school.activity.CV_allActivity;
import com.example.wyd.school.activity.CVpartActivity;
import com.example.wyd.school.activity.FangkejiluActivity;
import com.example.wyd.school.activity.MinePicActivity;
import com.example.wyd.school.activity.MyQActivity;
import com.example.wyd.school.activity.ShouAndBaoActivity;
import com.example.wyd.school.activity.SuccessActivity;
import com.example.wyd.school.activity.XiTongNotice;
import com.example.wyd.school.activity.YaoqingActivity;
import com.example.wyd.school.activity.YijianActivity;
import com.example.wyd.school.adapter.MineGvAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

@SuppressLint("ValidFragment")
public class MineFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Holds the inflated root, which initView searches, so onCreateView must assign it before
     * calling initView.
     */
    private View view;
    private MyGridView gv1, gv2, gv3, gv4;
    /**
     * Static, so every new view creation replaces it; it keeps pointing at the last page built
     * even after that page's view is gone.
     */
    public static SimpleDraweeView sdv;
    private LinearLayout ll;
    private TextView tv_name, tv_zy;
    public static TextView tv_qm;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout params are not resolved
        // against the container.
        view = inflater.inflate(R.layout.fragment_mine, null);
        initView();
        return view;
    }

    private void initView() {
        gv1 = (MyGridView) view.findViewById(R.id.mine_gv1);
        gv2 = (MyGridView) view.findViewById(R.id.mine_gv2);
        gv3 = (MyGridView) view.findViewById(R.id.mine_gv3);
        gv4 = (MyGridView) view.findViewById(R.id.mine_gv4);
        sdv = (SimpleDraweeView) view.findViewById(R.id.mine_dv);
        ll = (LinearLayout) view.findViewById(R.id.mine_ll);
        sdv.setOnClickListener(this);
        ll.setOnClickListener(this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_qm = (TextView) view.findViewById(R.id.tv_qm);
        tv_zy = (TextView) view.findViewById(R.id.tv_zy);
        // Each adapter gets the same number as its grid, and the position cases in onItemClick
        // depend on the item order each number produces.
        gv1.setAdapter(new MineGvAdapter(getContext(), 1));
        gv2.setAdapter(new MineGvAdapter(getContext(), 2));
        gv3.setAdapter(new MineGvAdapter(getContext(), 3));
        gv4.setAdapter(new MineGvAdapter(getContext(), 4));
        gv1.setOnItemClickListener(this);
        gv2.setOnItemClickListener(this);
        gv3.setOnItemClickListener(this);
        gv4.setOnItemClickListener(this);
        tv_name.setText(App.UserSp.getString("name", "暂无姓名"));
        tv_qm.setText(App.UserSp.getString("autograph", "暂无签名"));
        // When a "specialty" value exists, the line shows class and specialty joined by a dash,
        // for example class "Y" and specialty "X" give "Y-X". Otherwise it falls back to
        // "communication", or to the placeholder text when that is missing too.
        if (App.UserSp.getString("specialty", null) != null) {
            tv_zy.setText(App.UserSp.getString("class", "") +
                    "-" + App.UserSp.getString("specialty", "专业院系"));
        } else {
            tv_zy.setText(App.UserSp.getString("communication", "专业院系"));
        }
        sdv.setImageURI(Uri.parse(
                App.UserSp.getString("portrait", "res://com.example.wyd.school/" + R.mipmap.head_default)));

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A position with no matching case in its grid's switch does nothing.
        if (adapterView.getId() == R.id.mine_gv1) {
            switch (position) {
                case 0:
                    Intent myq = new Intent(getContext(), MyQActivity.class);
                    startActivity(myq);
                    break;
                case 1:
                    // An "is_rz" value of 1 opens SuccessActivity with type 3 and a value of 2
                    // with type 4. Any other value, including an unset one, opens
                    // AuthenticationActivity.
                    if (App.UserSp.getInt("is_rz") == 1) {
                        Intent intent = new Intent(getContext(), SuccessActivity.class);
                        intent.putExtra("type", 3);
                        startActivity(intent);
                        break;
                    } else if (App.UserSp.getInt("is_rz") == 2) {
                        Intent intent = new Intent(getContext(), SuccessActivity.class);
                        intent.putExtra("type", 4);
                        startActivity(intent);
                        break;
                    } else {
                        Intent renzheng = new Intent(getContext(), AuthenticationActivity.class);
                        startActivity(renzheng);
                        break;
                    }
                case 2:
                    // Only a role of exactly 1 can open YaoqingActivity; every other role gets a
                    // toast.
                    int role = App.UserSp.getInt("role");
                    if (role == 1) {
                        Intent yaoqing = new Intent(getContext(), YaoqingActivity.class);
                        startActivity(yaoqing);
                    } else {
                        ToastUtils.showShortToast("您的身份无法邀请");
                    }
                    break;
                case 3:
                    Intent fk = new Intent(getContext(), FangkejiluActivity.class);
                    startActivity(fk);
                    break;
            }
        } else if (adapterView.getId() == R.id.mine_gv2) {
            switch (position) {
                case 0:
                    Intent jianzhi = new Intent(getContext(), CVpartActivity.class);
                    startActivity(jianzhi);
                    break;
                case 1:
                    Intent quanzhi = new Intent(getContext(), CV_allActivity.class);
                    startActivity(quanzhi);
                    break;
                case 2:
                    Intent yingpin = new Intent(getContext(), ShouAndBaoActivity.class);
                    // Positions 2 and 3 open the same activity and differ only in the "table"
                    // extra, 1 or 2.
                    yingpin.putExtra("table", 1);
                    startActivity(yingpin);
                    break;
                case 3:
                    Intent shoucang = new Intent(getContext(), ShouAndBaoActivity.class);
                    shoucang.putExtra("table", 2);
                    startActivity(shoucang);

                    break;
            }
        } else if (adapterView.getId() == R.id.mine_gv3) {
            switch (position) {
                case 0:
                    Intent safe = new Intent(getContext(), AccountSafeActivity.class);
                    safe.putExtra("type", 0);
                    startActivity(safe);
                    break;
                case 1:
                    Intent xitong = new Intent(getContext(), XiTongNotice.class);
                    startActivity(xitong);
                    break;
                case 2:
                    Intent yijian = new Intent(getContext(), YijianActivity.class);
                    startActivity(yijian);
                    break;
                case 3:
                    // Version checking is handed entirely to App.CheckVersion with the current
                    // context.
                    App.CheckVersion(getContext());
                    break;
                case 4:
                    try {
                        // Any exception from the size lookup or while building the dialog is
                        // caught and printed; in that case no dialog appears and nothing is
                        // cleared.
                        DataCleanUtils.getTotalCacheSize(getContext());
                        new AlertDialog.Builder(getContext()).setTitle("清除缓存").setMessage("确定清除缓存吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The cache is cleaned only on confirm; the cancel handler
                                        // is deliberately empty.
                                        CleanUtils.cleanInternalCache();//清除缓存
                                        ToastUtils.showShortToast("清理成功");
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    new AlertDialog.Builder(getContext()).setTitle("系统提示").setMessage("确定要退出登录？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The order matters: stored user values are cleared first,
                                    // then the home screen is launched in a new task, and only
                                    // then does the process exit. The next start therefore begins
                                    // with no saved user.
                                    App.UserSp.clear();
                                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                                    startMain.addCategory(Intent.CATEGORY_HOME);
                                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(startMain);
                                    System.exit(0);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).show();
                    break;
            }
        } else if (adapterView.getId() == R.id.mine_gv4) {
            switch (position) {
                case 0:
                    // Both gv4 positions only show the same toast.
                    ToastUtils.showShortToast("敬请期待");
                    break;
                case 1:
                    ToastUtils.showShortToast("敬请期待");
                    break;
            }
        }

    }

    @Override
    public void onClick(View view) {
        // The avatar and the header row both open MinePicActivity with no extras.
        switch (view.getId()) {
            case R.id.mine_dv:
                Intent intent1 = new Intent(getContext(), MinePicActivity.class);
                startActivity(intent1);
                break;
            case R.id.mine_ll:
                Intent intent2 = new Intent(getContext(), MinePicActivity.class);
                startActivity(intent2);
                break;
        }
    }
}

/*
 * Runs the main screen: a start image shown for two seconds, then a five-tab bar that swaps
 * fragments inside R.id.container. Each fragment is created on its first visit and afterwards only
 * hidden and shown, so it keeps its state between tabs. Tab taps are gated by App.UserSp. Without
 * a stored "phone", the login screen is started with request code 1, and onActivityResult sends
 * the bar back to the first tab, refreshing XiaoYuanFragment's data when login succeeded. The
 * activity also hides the keyboard on touch and needs two back presses within two seconds to
 * finish.
 */
package com.example.wyd.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.Utils.KeyboardUtils;
import com.example.wyd.school.activity.AuthenticationActivity;
import com.example.wyd.school.activity.GuideActivity;
import com.example.wyd.school.activity.LoginActivity;
import com.example.wyd.school.adapter.ConversationListAdapterEx;
import com.example.wyd.school.fragment.FriendFragment;
import com.example.wyd.school.fragment.MineFragment;
import com.example.wyd.school.fragment.RecruitFragment;
import com.example.wyd.school.fragment.XiaoYuanFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.OnTabSelectListener;
import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class MainActivity extends FragmentActivity {
    /**
     * Static handle to the running instance, assigned in initView.
     */
    public static Activity mainActivity;
    /**
     * JPTabBar reads the title, selected-icon and normal-icon arrays through these annotations, so
     * they must stay the same length and order, with entry i of each describing tab index i.
     */
    @Titles
    private static final String[] mTitles = {"校园", "学信", "校友录", "招聘","我的"};
    @SeleIcons
    private static final int[] mSeleIcons = {R.mipmap.foot01_s,R.mipmap.foot05_s, R.mipmap.foot02_s, R.mipmap.foot03_s, R.mipmap.foot04_s};
    @NorIcons
    private static final int[] mNormalIcons = {R.mipmap.foot01_n,R.mipmap.foot05_n, R.mipmap.foot02_n, R.mipmap.foot03_n, R.mipmap.foot04_n};
    private JPTabBar tabBar;
    private SimpleDraweeView sdv;
    private XiaoYuanFragment oneFragment;
    private FriendFragment twoFragment;
    private RecruitFragment threeFragment;
    private MineFragment fourFragment;

    private FragmentManager fragmentManager;
    /**
     * Reassigned on every showFragment call and committed once there.
     */
    private FragmentTransaction fragmentTransaction;
    private ConversationListFragment conversationListFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }
    private void initView() {
        sdv= (SimpleDraweeView) findViewById(R.id.main_dv);
        sdv.setImageURI(Uri.parse("res:// /"+R.mipmap.startpage));
        //尝试  透明的动画
        AlphaAnimation animation = new AlphaAnimation(1, 1);
        // Alpha 1 to 1 keeps the image fully opaque, so the animation only acts as a 2000 ms timer
        // whose end callback does the work.
        animation.setDuration(2000);
        sdv.setAnimation(animation);
        //添加动画监听
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                //隐藏自己欢迎页
                if(App.SysSp.getBoolean("isFirst", true)){
                    // isFirst defaults to true, so a fresh install asks for coarse location and
                    // opens the guide; it is written false right after, so later launches skip
                    // both. This request code 1 comes back through onRequestPermissionsResult, not
                    // onActivityResult, so it does not clash with the login request code.
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    //实例化意图对象
                    Intent intent = new Intent(MainActivity.this, GuideActivity.class);

                    startActivity(intent);
                    App.SysSp.putBoolean("isFirst", false);
                }
                // Runs on every launch after the first-launch check; GONE removes the start image
                // from the layout.
                sdv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation a) {
                //显示自己的欢迎界面
                sdv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        //方便和下一个Fragment交互  获得当前Activity的实例
        mainActivity = this;
        //获取管理器
        tabBar = (JPTabBar) findViewById(R.id.tabbar);
        fragmentManager = getSupportFragmentManager();
        // The first tab's fragment is added at once, so it loads during the two-second start
        // image.
        showFragment(1);
        //添加单击事件监听
        tabBar.setTabListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int index) {

                // Tab indices are one lower than showFragment's cases. Index 0 maps to 1
                // (XiaoYuanFragment), index 1 to 2 (conversation list), and so on up to index 4 to
                // 5 (MineFragment).
                switch (index) {
                    case 0:
                        showFragment(1);
                        break;
                    case 1:
                        // Tabs 1 and 4 only need a stored phone; otherwise the login screen opens
                        // for result with code 1.
                        if(App.UserSp.contains("phone")){
                            showFragment(2);
                        }
                        else{
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivityForResult(intent,1);
                        }
                        break;
                    case 2:
                        if(App.UserSp.contains("phone")){

                            // An is_rz of 1 only shows a pending-review toast. Otherwise role 1 or
                            // 3 opens FriendFragment, role 2 gets a permission toast and role 0 is
                            // sent to AuthenticationActivity. Any other role value does nothing.
                            if(App.UserSp.getInt("is_rz")==1){
                                ToastUtils.showLongToast("您的身份认证正在审核中，审核通过即可查看");
                            }else{
                                if(App.UserSp.getInt("role")==3||App.UserSp.getInt("role")==1){
                                    showFragment(3);
                                }
                                else if(App.UserSp.getInt("role")==2){
                                    ToastUtils.showShortToast("权限不足");
                                }
                                else if(App.UserSp.getInt("role")==0){
                                    ToastUtils.showShortToast("您的账号未认证");
                                    Intent intent = new Intent(MainActivity.this, AuthenticationActivity.class);
                                    startActivity(intent);
                                }
                            }

                        }
                        else{
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivityForResult(intent,1);
                        }
                        break;
                    case 3:
                        showFragment(4);
                        break;
                    case 4:
                        if(App.UserSp.contains("phone")){
                            showFragment(5);
                        }
                        else{
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivityForResult(intent,1);
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onClickMiddle(View middleBtn) {

            }
        });



    }
    /**
     * 显示fragment
     */
    private void showFragment(int i) {
        // Each call opens a new transaction, hides every existing fragment, then shows the chosen
        // one, or creates and adds it on its first visit. For example, tapping tab 3 after startup
        // hides XiaoYuanFragment and adds RecruitFragment. Going back to tab 0 hides
        // RecruitFragment and shows the existing XiaoYuanFragment with its state intact.
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragment(fragmentTransaction);
        switch (i) {
            case 1:
                if (oneFragment != null)
                    fragmentTransaction.show(oneFragment);
                else {
                    oneFragment = new XiaoYuanFragment();
                    fragmentTransaction.add(R.id.container, oneFragment);
                }
                break;
            case 2:
                if(conversationListFragment!=null){
                    fragmentTransaction.show(conversationListFragment);
                }
                else {
                    conversationListFragment = new ConversationListFragment();
                    conversationListFragment.setAdapter(new ConversationListAdapterEx(RongContext.getInstance()));
                    Uri uri = Uri.parse("rong://" + AppUtils.getAppPackageName(App.context)).buildUpon()
                            .appendPath("conversationlist")
                            .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                            .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                            .build();
                    conversationListFragment.setUri(uri);
                    fragmentTransaction.add(R.id.container, conversationListFragment);
                }

                break;
            case 3:
                if(twoFragment!=null)
                    fragmentTransaction.show(twoFragment);
                else
                {
                    twoFragment=new FriendFragment();
                    fragmentTransaction.add(R.id.container,twoFragment);
                }
                break;
            case 4:
                if(threeFragment!=null)
                    fragmentTransaction.show(threeFragment);
                else
                {
                    threeFragment=new RecruitFragment();
                    fragmentTransaction.add(R.id.container,threeFragment);
                }
                break;
            case 5:
                if(fourFragment!=null)
                    fragmentTransaction.show(fourFragment);
                else
                {
                    fourFragment=new MineFragment();
                    fragmentTransaction.add(R.id.container,fourFragment);
                }
                break;
        }
        // commitAllowingStateLoss does not throw if called after the activity's state has been
        // saved, but a change made then can be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏fragment
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        // Fragments are created lazily, so a tab never visited has no fragment to hide.
        if (oneFragment != null)
            fragmentTransaction.hide(oneFragment);
        if(conversationListFragment != null)
            fragmentTransaction.hide(conversationListFragment);
        if (twoFragment != null)
            fragmentTransaction.hide(twoFragment);
        if (threeFragment != null)
            fragmentTransaction.hide(threeFragment);
        if (fourFragment != null)
            fragmentTransaction.hide(fourFragment);
    }


    //---------------------------------------------------------登陆回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the login screen, is handled. Either way the bar returns to tab 0.
        // When login left a "phone" behind, XiaoYuanFragment's static getData is called first to
        // reload its content.
        if (requestCode == 1    && !App.UserSp.contains("phone")) {
            tabBar.setSelectTab(0);
        }
        else if(requestCode == 1    && App.UserSp.contains("phone")){
            XiaoYuanFragment.getData();
            tabBar.setSelectTab(0);
        }
    }
    //点击隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Checked only on ACTION_DOWN, once per gesture, and only when
        // KeyboardUtils.isShouldHideKeyboard agrees for the focused view. The event is always
        // passed on to super, so the touch still reaches its target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtils.isShouldHideKeyboard(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(event);
    }
    //双击返回退出程序
    private long mExitTime;
    /**
     * mExitTime starts at 0, so the first back press always sees a gap over 2000 ms, shows the
     * toast and records the time. A second press within 2000 ms finishes the activity. Back is
     * always consumed, so the default back handling never runs; other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}

/*
 * Shows one circle post passed in the launching Intent under "bean": its header, text, optional
 * image, the names of people who liked it and its reply list. On open it also posts a click record
 * to the server. onCreate runs initView before getData because getData reads the bean that
 * initView loads. The shared fields cid and cname carry the reply target chosen in onItemClick
 * into onTouch. onTouch sends the comment when the right-hand drawable of the input is tapped,
 * appends it to the list and clears cid. The overflow popup built in initView routes its three
 * rows to a toast, PingBi and JuBao.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.KeyboardUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.MainActivity;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.HintPopupWindow;
import com.example.wyd.school.Utils.MyListview;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.QAdapter;
import com.example.wyd.school.adapter.QhfAdapter;
import com.example.wyd.school.bean.QBean;
import com.example.wyd.school.fragment.FriendQFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
*   帖子详情
* */
public class QDetailActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    private ImageView iv_back, iv_down;
    private SimpleDraweeView sdv_pic, sdv2;
    private TextView tv_name, tv_school, tv_content, tv_time, tv_zan, tv_ping, tv_look;
    private LinearLayout ll;
    private MyListview lv;
    private EditText et;
    private View line;
    private QBean bean;              //圈子bean
    private HintPopupWindow hintPopupWindow;   //该条帖子更多信息窗口
    private QhfAdapter adapter;       //回复帖子的适配器
    /**
     * Set from the touched view's tag on every ACTION_UP in onTouch.
     */
    private Integer index = -1;
    /**
     * A null cid means the next comment is top-level (type 1). onItemClick sets both fields to
     * reply to a chosen comment, and a successful send resets cid only.
     */
    private String cid = null, cname = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the soft keyboard hidden, so the comment box does not open it on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_qdetail);
        initView();
        getData();
    }

    /*
    *   后台增加点击次数接口
    * */
    private void getData() {
        JSONObject object = new JSONObject();
        try {
            // Here sid is the author's uid from bean.getUid(), while JuBao and the comment request
            // send the post id from bean.getId().
            object.put("uid", App.UserSp.getString("id"));
            object.put("sid", bean.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is only logged and onError is empty, so this request's outcome never
        // changes the screen.
        XutilsHelper.XutilsPost(Constant.ADDCLICK, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }

    /*
    *   初始化控件
    *
    * */
    private void initView() {
        // Every other method reads this field, so initView must run before getData and before any
        // click or touch handler.
        bean = (QBean) getIntent().getExtras().get("bean");
        iv_back = (ImageView) findViewById(R.id.qdetail_back);
        iv_back.setOnClickListener(this);
        iv_down = (ImageView) findViewById(R.id.qdetail_down);
        iv_down.setOnClickListener(this);
        sdv_pic = (SimpleDraweeView) findViewById(R.id.qdetail_dv);
        sdv_pic.setOnClickListener(this);
        sdv2 = (SimpleDraweeView) findViewById(R.id.qdetail_dv2);
        sdv2.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.qdetail_tv_name);
        tv_school = (TextView) findViewById(R.id.qdetail_tv_school);
        tv_content = (TextView) findViewById(R.id.qdetail_tv_content);
        tv_time = (TextView) findViewById(R.id.qdetail_tv_time);
        tv_zan = (TextView) findViewById(R.id.qdetail_tv_zan);
        tv_zan.setOnClickListener(this);
        tv_ping = (TextView) findViewById(R.id.qdetail_tv_ping);
        tv_look = (TextView) findViewById(R.id.qdetail_tv_look);
        ll = (LinearLayout) findViewById(R.id.qdetail_ll);
        lv = (MyListview) findViewById(R.id.qdetail_lv);
        et = (EditText) findViewById(R.id.qdetil_et);
        et.setOnTouchListener(this);
        et.clearFocus();
        line = findViewById(R.id.qdetail_line);
        sdv_pic.setImageURI(Uri.parse(bean.getPortrait()));
        tv_name.setText(bean.getName());
        tv_school.setText(bean.getSpecialty() + "\t\t" + bean.getClassname());
        tv_content.setText(bean.getContent());
        // add_time is in seconds. The 1000L keeps the multiplication in long arithmetic, so
        // 1500000000 s becomes 1500000000000 ms without int overflow.
        tv_time.setText(TimeUtils.millis2String(bean.getAdd_time() * 1000L));
        tv_zan.setText(bean.getZan());
        tv_ping.setText(bean.getHf());
        tv_look.setText(bean.getClick());
        // isSpace is true for null, empty or whitespace-only strings, so the second image view is
        // shown only for a real image address.
        if (!StringUtils.isSpace(bean.getImage())) {
            sdv2.setVisibility(View.VISIBLE);
            sdv2.setImageURI(Uri.parse(bean.getImage()));
        }
        List<QBean.ZanInfoBean> zans = bean.getZanInfo();
        // Builds one TextView per liker, with a comma after every name but the last. For likers A,
        // B and C the row reads "A," "B," "C". The row and its divider stay in their layout state
        // when nobody liked the post.
        if (zans.size() > 0) {
            ll.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            for (int i = 0; i < zans.size(); i++) {
                QBean.ZanInfoBean zanbean = zans.get(i);
                TextView tv = new TextView(App.context);
                tv.setText(zanbean.getUname());
                tv.setTextColor(getResources().getColor(R.color.home));
                if (zans.size() - 1 == i) {
                    tv.setText(zanbean.getUname());
                } else {
                    tv.setText(zanbean.getUname() + ",");
                }
                ll.addView(tv);
            }
        }
        lv.setFocusable(false);
        // onTouch appends new replies to bean.getHfInfo() and then calls notifyDataSetChanged on
        // this adapter to redraw the list.
        adapter = new QhfAdapter(bean.getHfInfo());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        // Labels and listeners are paired by position: entry 0 goes with clickListener1, 1 with
        // clickListener2 and 2 with clickListener3. Both lists must keep the same order.
        ArrayList<String> strList = new ArrayList<>();
        strList.add("分享");
        strList.add("不看他的朋友圈");
        strList.add("举报");
        ArrayList<View.OnClickListener> clickList = new ArrayList<>();
        View.OnClickListener clickListener1 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing only shows a toast; no request is sent.
                ToastUtils.showShortToast("分享");
//                当popwindow还处于显示状态
                if (hintPopupWindow.isShow()) {
                    hintPopupWindow.dismissPopupWindow();
                }
            }
        };
        View.OnClickListener clickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PingBi();
                if (hintPopupWindow.isShow()) {
                    hintPopupWindow.dismissPopupWindow();
                }
            }
        };
        View.OnClickListener clickListener3 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JuBao();
                if (hintPopupWindow.isShow()) {
                    hintPopupWindow.dismissPopupWindow();
                }
            }
        };
        clickList.add(clickListener1);
        clickList.add(clickListener2);
        clickList.add(clickListener3);
        // The listeners read hintPopupWindow when clicked, so assigning it after they are built is
        // enough. The window is created once and reused by every tap on qdetail_down.
        hintPopupWindow = new HintPopupWindow(this, strList, clickList);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qdetail_back:
                finish();
                break;

            case R.id.qdetail_dv:
                Intent xinxi = new Intent(QDetailActivity.this, UserDetailActivity.class);
                // Opens the author's profile by passing the author's uid as "fid".
                xinxi.putExtra("fid", bean.getUid());
                startActivity(xinxi);
                break;

            case R.id.qdetail_down:
                hintPopupWindow.showPopupWindow(view);
                break;

            case R.id.qdetail_dv2:
                Intent intent = new Intent(QDetailActivity.this, PhotoActivity.class);
                intent.putExtra("photo", bean.getImage());
                startActivity(intent);
                break;

            case R.id.qdetail_tv_zan:
                // Each tap sends one AddZan and adds one to the displayed count straight from its
                // text, for example "4" becomes "5", without waiting for the server.
                // Integer.valueOf throws if the text is not a plain integer.
                QAdapter.AddZan(bean.getId());
                int i = Integer.valueOf(tv_zan.getText().toString());
                i++;
                tv_zan.setText(i + "");
                break;
        }
    }

    //  listview的监听，得到被点击回复的id和用户名，用于回复该评论
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes bean.getHfInfo() directly, matching the list the adapter was built
        // from.
        cid = bean.getHfInfo().get(position).getId();
        cname = bean.getHfInfo().get(position).getUname();
        LogUtils.i(cid + "----" + cname + "***" + bean.getHfInfo().size());
        et.setFocusable(true);
        et.requestFocus();
        // The hint shows who is being replied to, and the keyboard opens so the user can type at
        // once.
        et.setHint("回复" + bean.getHfInfo().get(position).getUname() + ":");
        et.setHintTextColor(getResources().getColor(R.color.gray));
        KeyboardUtils.showSoftInput(et);

    }

    /*
    *   给et设置点击事件
    * */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Index 2 of getCompoundDrawables is the right-hand drawable, which acts as the send
        // button.
        Drawable drawable = et.getCompoundDrawables()[2];
        final String content = et.getText().toString();
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            index = (Integer) view.getTag();
            // Counts as a send tap only when x falls inside the drawable. For width 600, right
            // padding 20 and a 48 px drawable, x must exceed 532.
            if (motionEvent.getX() > et.getWidth() - et.getPaddingRight() - drawable.getIntrinsicWidth()) {
//                判断结束后隐藏自带键盘
                KeyboardUtils.hideSoftInput(MainActivity.mainActivity);
                if (StringUtils.isSpace(content)) {
                    ToastUtils.showShortToast("请填写内容");
                    // Blank or whitespace-only text only shows a toast and sends nothing.
                    return false;
                } else {
//                    达到点击之后不能点第二次
                    et.setClickable(false);
                    // type 1 is a comment on the post. type 2 is a reply to comment cid, chosen
                    // when a list row was tapped.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uid", App.UserSp.getString("id"));
                        object.put("sid", bean.getId());
                        object.put("content", content);
                        if (cid != null) {
                            object.put("type", 2);
                            object.put("cid", cid);
                        } else {
                            object.put("type", 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    XutilsHelper.XutilsPost(Constant.COMMENTARTICLE, object.toString(), new XutilsHelper.ComBack() {
                        @Override
                        public void onSuccess(String result) throws JSONException {
                            LogUtils.i(result);
                            KeyboardUtils.toggleSoftInput();
                            JSONObject object = new JSONObject(result);
                            // Clickable again on any response that arrives here, whether status is
                            // 1 or not.
                            et.setClickable(true);
                            if (object.getInt("status") == 1) {
                                // The local row is built from the text captured when the touch
                                // happened and the stored user name, so the list updates without
                                // fetching the post again.
                                QBean.HfInfoBean hfinfo = new QBean.HfInfoBean();
                                hfinfo.setContent(content);
                                hfinfo.setUname(App.UserSp.getString("name"));
                                if (cid != null) {
                                    hfinfo.setCname(cname);
                                    hfinfo.setType(2);
                                }
                                bean.getHfInfo().add(hfinfo);
                                // Replaces this post in FriendQFragment's static list at its
                                // static position, so the list shows the new reply, when it was
                                // opened from there (not from MyQActivity).
                                if (FriendQFragment.beans != null && FriendQFragment.position < FriendQFragment.beans.size()
                                        && bean.getId().equals(FriendQFragment.beans.get(FriendQFragment.position).getId())) {
                                    FriendQFragment.beans.remove(FriendQFragment.position);
                                    FriendQFragment.beans.add(FriendQFragment.position, bean);
                                }
                                // Redraws the reply list so the new entry appears at its end.
                                adapter.notifyDataSetChanged();
                                et.setText("");
                                et.clearFocus();
                                // The reply is sent: the next post is a top-level comment again.
                                cid = null;
                                et.setHint("回复");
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
        }
        // Always returns false, so the EditText still handles the touch itself, for example to
        // place the cursor and take focus.
        return false;
    }

    /*
    *   屏蔽接口
    * */
    private void PingBi() {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
            // bid is the author's uid, so the request targets the person rather than this one
            // post.
            object.put("bid", bean.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.ADDBLACK, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object = new JSONObject(result);
                if (object.getInt("status") == 1) {
                    ToastUtils.showShortToast(object.getString("msg"));
                    // After a successful block, FriendQFragment.getData(true) reloads that
                    // fragment's feed.
                    FriendQFragment.getData(true);
                } else {
                    ToastUtils.showShortToast(object.getString("msg"));
                }
            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }

    /*
    *   举报接口
    * */
    private void JuBao() {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
            // Reports the post itself by its id. Both branches below just show the server's msg.
            object.put("sid", bean.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.ADDREPORT, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object = new JSONObject(result);
                if (object.getInt("status") == 1) {
                    ToastUtils.showShortToast(object.getString("msg"));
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

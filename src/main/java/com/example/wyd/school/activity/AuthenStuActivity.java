/*
 * Collects a student's identity details and submits them for review, then signs the user in again.
 * The form gathers an avatar from the camera or gallery, which is cropped through CropUtils and
 * returned to onActivityResult, plus sex, name, birth date, home region from ProvincePicker, and a
 * school, second level and class from a three-level picker. That picker is filled from the school
 * list the server sends. On commit the fields are checked in turn and posted with role 1. On
 * success the stored is_rz and role are set, and Login repeats the sign-in with the phone and
 * password passed in the intent. Login then stores the returned profile, connects RongUtils,
 * registers the JPush alias and tag, and opens MainActivity. CropUtils.filename is static state
 * shared with the crop flow, and it is cleared when this screen is destroyed.
 */
package com.example.wyd.school.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.MainActivity;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.CropUtils;
import com.example.wyd.school.Utils.ImageFactory;
import com.example.wyd.school.Utils.KeyboardUtils;
import com.example.wyd.school.Utils.MyBitmapUtils;
import com.example.wyd.school.Utils.ProvincePicker;
import com.example.wyd.school.Utils.RongUtils;
import com.example.wyd.school.bean.SchoolBean;
import com.example.wyd.school.bean.UserBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenStuActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private SimpleDraweeView sdv;
    private TextView tv_sex, tv_birth, tv_priv, tv_class, tv_commit;
    private ImageFactory imageFactory;
    /**
     * These hold the picker and form results and stay null until their picker is used. sid, mid
     * and cid are the ids of the chosen first, second and third school levels. phone and pass come
     * from the intent and are reused by Login.
     */
    private String mclass, sex, birth, priv, pass, cid, sid, mid, name, phone;
    private EditText et_name;
    private RelativeLayout ll1;
    private LinearLayout ll2, ll3, ll4, ll5;
    private List<SchoolBean> schools;
    /**
     * option1, option2 and option3 are parallel to schools. option2.get(i) holds school i's
     * second-level names, and option3.get(i).get(j) holds the third-level names under those. This
     * lets picker positions index schools directly.
     */
    private List<String> option1;
    private List<List<String>> option2;
    private List<List<List<String>>> option3;
    private OptionsPickerView classpvOptions;
    /**
     * This request code is used for the runtime permission prompt, whose result is only logged.
     */
    private int CAMERA_JAVA_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authen_stu);
        // Runtime permission prompts exist only from API 23. On older versions these permissions
        // are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_JAVA_REQUEST_CODE);
        }
        initView();
    }

    private void initView() {
        // Both extras must be present. phone and pass are kept for the Login call after a
        // successful submit.
        phone = getIntent().getExtras().getString("phone");
        pass = getIntent().getExtras().getString("pass");
        iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(this);
        option1 = new ArrayList<String>();
        option2 = new ArrayList<List<String>>();
        option3 = new ArrayList<List<List<String>>>();
        schools = new ArrayList<>();
        imageFactory = new ImageFactory();
        tv_sex = (TextView) findViewById(R.id.authen_sex);
        tv_birth = (TextView) findViewById(R.id.authen_birth);
        tv_priv = (TextView) findViewById(R.id.authen_priv);
        tv_class = (TextView) findViewById(R.id.authen_class);
        sdv = (SimpleDraweeView) findViewById(R.id.authen_dv);
        tv_commit = (TextView) findViewById(R.id.authen_commit);
        et_name = (EditText) findViewById(R.id.authen_name);
        ll1 = (RelativeLayout) findViewById(R.id.authenstu_ll1);
        ll2 = (LinearLayout) findViewById(R.id.authenstu_ll2);
        ll3 = (LinearLayout) findViewById(R.id.authenstu_ll3);
        ll4 = (LinearLayout) findViewById(R.id.authenstu_ll4);
        ll5 = (LinearLayout) findViewById(R.id.authenstu_ll5);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
        ll5.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        // The school tree is requested with no body. Until the reply arrives, the option lists are
        // empty, so the school picker has nothing to show.
        XutilsPost(Constant.GETSCHOOL, null, new ComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    SchoolBean bean = App.gson.fromJson(array.get(i).toString(), SchoolBean.class);
                    schools.add(bean);
                    option1.add(bean.getName());
                    List<String> list = new ArrayList<>();
                    List<List<String>> list3 = new ArrayList<>();

                    // For example, a school with 2 second-level entries holding 3 classes each
                    // adds 2 names to list and 2 lists of 3 names to list3.
                    for (int j = 0; j < bean.getData().size(); j++) {
                        list.add(bean.getData().get(j).getName());

                        List<String> list3_3 = new ArrayList<>();
                        for (int k = 0; k < bean.getData().get(j).getData().size(); k++) {
                            list3_3.add(bean.getData().get(j).getData().get(k).getName());
                        }
                        list3.add(list3_3);
                    }
                    option2.add(list);
                    option3.add(list3);
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.authen_commit:
                // The fields are checked in the order sex, name, birth, region. The first missing
                // one gets a toast and nothing is sent.
                if (sex == null) {
                    ToastUtils.showShortToast("请选择性别");
                } else {
                    name = et_name.getText().toString();
                    if (name == null || name.isEmpty()) {
                        ToastUtils.showShortToast("请填写姓名");
                    } else {
                        if (birth == null) {
                            ToastUtils.showShortToast("请选择生日");
                        } else {
                            if(priv == null){
                                ToastUtils.showShortToast("请选择性别");
                            }else{
                                JSONObject object = new JSONObject();
                                try {
                                    // The user id comes from the stored session, not from the
                                    // form.
                                    object.put("uid", App.UserSp.getString("id"));
                                    object.put("role",1);
                                    object.put("sid", sid);
                                    object.put("mid", mid);
                                    object.put("cid", cid);
                                    object.put("name", name);
                                    object.put("sex", sex);
                                    object.put("birth", birth);
                                    object.put("addr", priv);
                                    // The avatar is sent only when the crop flow has set
                                    // CropUtils.filename. The file contents go through
                                    // MyBitmapUtils.getFileToByte.
                                    if (CropUtils.filename != null) {
                                        object.put("avatar", MyBitmapUtils.getFileToByte(new File(CropUtils.filename)));
                                    }
                                    XutilsPost(Constant.AUTHEN, object.toString(), new ComBack() {
                                        @Override
                                        public void onSuccess(JSONObject object) throws JSONException {
                                            ToastUtils.showShortToast("信息提交，请等待审核");
                                            // These local values are set first. Login then
                                            // overwrites role and is_rz with whatever the server
                                            // returns.
                                            App.UserSp.putInt("is_rz", 1);
                                            App.UserSp.putInt("role", 1);
                                            Login();
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.authenstu_ll1:
                new AlertView("上传头像", null, "取消", null,
                        new String[]{"拍照", "从相册中选择"},
                        this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            // Case 0 of onActivityResult later looks for the shot at
                            // CropUtils.headpath/longtimename.
                            CropUtils.openTakePhoto(AuthenStuActivity.this);
                        } else if (position == 1) {
                            Intent localIntent = new Intent("android.intent.action.PICK",
                                    null);
                            localIntent
                                    .setDataAndType(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            "image/*");
                            // Request code 1 routes the picked image's Uri to case 1 of
                            // onActivityResult, which crops it.
                            startActivityForResult(localIntent, 1);
                        }
                    }
                }).setCancelable(true).show();
                break;
            case R.id.authenstu_ll2:
                new AlertView("请选择性别", null, "取消", null,
                        new String[]{"男", "女"},
                        this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            // The stored value is the same text shown on screen and sent as "sex".
                            sex = "男";
                            tv_sex.setText("男");
                        } else if (position == 1) {
                            sex = "女";
                            tv_sex.setText("女");
                        }
                    }
                }).setCancelable(true).show();
                break;
            case R.id.authenstu_ll3:
                //时间选择器
                TimePickerView pvTime1 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_birth.setText(TimeUtils.date2String(date, "yyyy-MM-dd"));
                        // The field and the label both hold the date formatted as yyyy-MM-dd,
                        // which is the value sent as "birth".
                        birth = TimeUtils.date2String(date, "yyyy-MM-dd");
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY).build();
                pvTime1.show();
                break;
            case R.id.authenstu_ll4:
                //地点选择器
                ProvincePicker.show(AuthenStuActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The three level names are joined with no separator and later sent as
                        // "addr".
                        priv = ProvincePicker.options1Items.get(options1).getName() +
                                ProvincePicker.options2Items.get(options1).get(options2) +
                                ProvincePicker.options3Items.get(options1).get(options2).get(options3);
                        tv_priv.setText(priv);
                    }
                });
                break;
            case R.id.authenstu_ll5:
                //学校选择器
                classpvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        mclass = option1.get(options1) + "-" + option2.get(options1).get(options2) + "-" + option3.get(options1).get(options2).get(options3);
                        // The same three positions index schools, which is parallel to the option
                        // lists, to get the ids that are sent.
                        sid = schools.get(options1).getId();
                        mid = schools.get(options1).getData().get(options2).getId();
                        cid = schools.get(options1).getData().get(options2).getData().get(options3).getId();
                        tv_class.setText(mclass);

                    }
                }).setTitleText("选择学校班级").isDialog(true).setOutSideCancelable(true).build();
                classpvOptions.setPicker(option1, option2, option3);
                classpvOptions.show();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, so data is never read on cancel.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Code 0 is the camera shot, 1 is a gallery pick, and 2 is the cropped result read from
        // photo.png under CropUtils.headpath.
        switch (requestCode) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // “第二个参数”需要和 配置文件中的provider标签的 authority属性保持一致
                    Uri inputUri = FileProvider.getUriForFile(this, "com.example.wyd.school.fileprovider", new File(CropUtils.headpath, CropUtils.longtimename));
                    CropUtils.cropPhoto(this, inputUri);
                } else {
                    File temp = new File(CropUtils.headpath, CropUtils.longtimename);
                    CropUtils.cropPhoto(this, Uri.fromFile(temp));
                }
                break;
            case 1:
                CropUtils.cropPhoto(this, data.getData());
                break;
            case 2:
                File mphotoFile = new File(CropUtils.headpath, "photo.png");
                Bitmap bitmap = BitmapFactory.decodeFile(mphotoFile.toString());
                if (bitmap != null) {
                    // The decoded image is scaled to 120 by 120 with imageFactory.ratio, and the
                    // bitmap returned by CropUtils.setPicToSD is displayed.
                    bitmap = imageFactory.ratio(bitmap, 120f, 120f);
                    sdv.setImageBitmap(CropUtils.setPicToSD(bitmap));
                } else {
                    // decodeFile gives null when photo.png is missing or cannot be decoded.
                    ToastUtils.showShortToast("图片保存失败，请检查读写权限是否开启");
                }

                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, the keyboard is hidden when KeyboardUtils reports the touch should
        // hide it. super is always called, so the touch still reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtils.isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // filename is static on CropUtils. Clearing it stops a later submit from picking up this
        // screen's avatar.
        CropUtils.filename = null;
    }

    /**
     * Login posts the saved phone and password, then copies each UserBean field into UserSp,
     * keeping the password from the intent. It connects RongUtils with the returned token and
     * registers with JPush using the user id as alias and the school id as the only tag. Finally
     * it opens MainActivity and finishes this screen.
     */
    public void Login() {
        JSONObject object = new JSONObject();
        try {
            object.put("phone", phone);
            object.put("password", pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsPost(Constant.ACTION_LOGIN, object.toString(), new ComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                JSONObject data = object.getJSONObject("data");
                UserBean userBean = App.gson.fromJson(data.toString(), UserBean.class);
                App.UserSp.putString("id", userBean.getId());
                // The password is stored from the intent, not from the reply.
                App.UserSp.putString("pass", pass);
                App.UserSp.putInt("role", userBean.getRole());
                App.UserSp.putString("mid", userBean.getMid());
                App.UserSp.putString("sid", userBean.getSid());
                App.UserSp.putString("cid", userBean.getCid());
                App.UserSp.putString("name", userBean.getName());
                App.UserSp.putString("phone", userBean.getPhone());
                App.UserSp.putString("portrait", userBean.getPortrait());
                App.UserSp.putString("autograph", userBean.getAutograph());
                App.UserSp.putLong("add_time", userBean.getAdd_time());
                App.UserSp.putString("status", userBean.getStatus());
                App.UserSp.putString("wopenid", userBean.getWopenid());
                App.UserSp.putString("qopenid", userBean.getQopenid());
                App.UserSp.putString("school", userBean.getSchool());
                App.UserSp.putString("class", userBean.getClassname());
                App.UserSp.putString("specialty", userBean.getSpecialty());
                App.UserSp.putString("token", userBean.getToken());
                App.UserSp.putString("logo", userBean.getLogo());
                App.UserSp.putInt("is_rz", userBean.getIs_rz());
                ToastUtils.showShortToast("登录成功");
                RongUtils.connect(userBean.getToken());
                Set<String> tags = new HashSet<>();
                // The tag set holds a single entry, the user's sid.
                tags.add(userBean.getSid());
                JPushInterface.setAliasAndTags(App.context, userBean.getId(), tags, new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        LogUtils.i(s);
                        LogUtils.i(set.toString());
                    }
                });
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // Finishing removes the form from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The arrays are logged with Java's default toString, so their contents are not printed.
        LogUtils.i(requestCode+"----"+permissions+"----"+grantResults);
    }
}

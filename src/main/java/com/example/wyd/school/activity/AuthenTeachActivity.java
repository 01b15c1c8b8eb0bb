/*
 * Collects a teacher's verification form (avatar, sex, name, birth date, region and
 * school/department) and submits it to the server. initView loads the school list once and
 * flattens it into the two picker columns option1 and option2, kept index-aligned with schools so
 * a picker choice maps back to sid and gid. Each form row opens a chooser that sets both a field
 * and its TextView. The commit handler checks the fields in a fixed order, builds the JSON body
 * and, on success, updates App.UserSp and opens SuccessActivity. The avatar path runs through the
 * permission dispatcher, getPic and onActivityResult, and the commit handler reads the static
 * CropUtils.filename, which onDestroy clears.
 */
package com.example.wyd.school.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.utils.TimeUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.CropUtils;
import com.example.wyd.school.Utils.ImageFactory;
import com.example.wyd.school.Utils.KeyboardUtils;
import com.example.wyd.school.Utils.MyBitmapUtils;
import com.example.wyd.school.Utils.ProvincePicker;
import com.example.wyd.school.bean.TeaSchoolBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * This annotation pairs with AuthenTeachActivityPermissionsDispatcher, which calls getPic and the
 * two denial handlers directly, so those methods must stay non-private.
 */
@RuntimePermissions
public class AuthenTeachActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_sex, tv_birth, tv_priv, tv_class, tv_commit;
    private EditText et_name;
    private RelativeLayout ll1;
    private LinearLayout ll2, ll3, ll4, ll5;
    /**
     * sex, birth and priv stay null until their chooser sets them, and the commit handler treats
     * null as "not chosen yet"; name is read from et_name only at commit time.
     */
    private String sex, birth, priv, name;
    /**
     * schools, option1 and option2 are filled in the same loop, so index i in each refers to the
     * same school; the class picker relies on that alignment to look up sid and gid.
     */
    private List<TeaSchoolBean> schools;
    private OptionsPickerView classpvOptions;
    private List<String> option1;
    private List<List<String>> option2;
    private SimpleDraweeView sdv;

    private ImageFactory imageFactory;
    /**
     * Set only by the class picker; if it was never used both are null, and JSONObject.put with a
     * null value removes the key, so the request is sent without them.
     */
    private String sid, gid;
    /**
     * Display text of the chosen school and department, joined by "-".
     */
    private String mclass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authen_tea);
        initView();
    }


    /**
     * Binds the views, routes every clickable row through onClick and starts the school-list
     * request.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(this);
        option1 = new ArrayList<>();
        option2 = new ArrayList<>();
        schools = new ArrayList<>();
        imageFactory= new ImageFactory();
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

        // The school list arrives asynchronously; until this onSuccess has run, option1 and
        // option2 are empty and the class picker is given empty lists.
        XutilsPost(Constant.GETTEACHSCHOOL, null, new BaseActivity.ComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    // Each element of "data" is turned back into a JSON string and parsed by Gson,
                    // and its nested getData() list supplies the second picker column.
                    TeaSchoolBean bean = App.gson.fromJson(array.get(i).toString(), TeaSchoolBean.class);
                    schools.add(bean);
                    option1.add(bean.getName());
                    // One inner list per school; for example, a school with departments A and B
                    // adds ["A", "B"] at the same index as its name in option1.
                    List<String> list = new ArrayList<>();
                    for (int j = 0; j < bean.getData().size(); j++) {
                        list.add(bean.getData().get(j).getName());
                    }
                    option2.add(list);
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.authen_commit:
                // Checks run in the order sex, name, birth, priv and stop at the first missing
                // value, showing a toast and leaving the switch without sending anything.
                if (sex == null) {
                    ToastUtils.showShortToast("请选择性别");
                    break;
                }
                name = et_name.getText().toString();
                // Only emptiness is tested, so a name made only of spaces passes.
                if (name.isEmpty()) {
                    ToastUtils.showShortToast("请填写姓名");
                    break;
                }
                if (birth == null) {
                    ToastUtils.showShortToast("请选择生日");
                    break;
                }

                if (priv == null) {
                    ToastUtils.showShortToast("请选择性别");
                    break;
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", App.UserSp.getString("id"));
                    // The request always sends role 1, independent of any value stored locally.
                    object.put("role", 1);
                    object.put("sid", sid);
                    object.put("gid", gid);
                    object.put("name", name);
                    object.put("sex", sex);
                    object.put("birth", birth);
                    object.put("addr", priv);
                    // The avatar is attached only when CropUtils.filename is non-null; the file is
                    // converted by MyBitmapUtils.getFileToByte and put under "avatar".
                    if (CropUtils.filename != null) {
                        object.put("avatar", MyBitmapUtils.getFileToByte(new File(CropUtils.filename)));
                    }

                    // The request is asynchronous: the toast, the App.UserSp writes and the
                    // navigation all happen only inside onSuccess.
                    XutilsPost(Constant.TECHAUTHEN, object.toString(), new BaseActivity.ComBack() {
                        @Override
                        public void onSuccess(JSONObject object) throws JSONException {
                            ToastUtils.showShortToast("信息提交，请等待审核");

                            // Local values are written before the screen changes, so later reads
                            // of is_rz and role see 1 and 3; SuccessActivity receives the extra
                            // type 3.
                            App.UserSp.putInt("is_rz",1);
                            App.UserSp.putInt("role",3);
                            Intent intent = new Intent(getApplicationContext(), SuccessActivity.class);
                            intent.putExtra("type",3);
                            startActivity(intent);
                            // Finishing removes the form from the back stack once the submission
                            // has been accepted.
                            finish();
                        }
                    });

                } catch (JSONException e) {
                    // A JSONException here abandons the submit with only a stack trace and no
                    // message to the user.
                    e.printStackTrace();
                }


                break;
            case R.id.authenstu_ll1:

                // Going through the dispatcher makes getPic run only once WRITE_EXTERNAL_STORAGE
                // is granted; otherwise the system prompt appears and the answer returns via
                // onRequestPermissionsResult.
                AuthenTeachActivityPermissionsDispatcher.getPicWithCheck(this);
                break;
            case R.id.authenstu_ll2:
                // Positions 0 and 1 match the two option buttons; any other position leaves sex
                // unchanged.
                new AlertView("请选择性别", null, "取消", null,
                        new String[]{"男", "女"},
                        AuthenTeachActivity.this,
                        AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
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

                TimePickerView pvTime1 = new TimePickerView.Builder(AuthenTeachActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The same yyyy-MM-dd text is shown and stored; for example, 5 March 1990
                        // becomes "1990-03-05".
                        tv_birth.setText(TimeUtils.date2String(date, "yyyy-MM-dd"));
                        birth = TimeUtils.date2String(date, "yyyy-MM-dd");
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY).build();
                pvTime1.show();

                break;
            case R.id.authenstu_ll4:
                ProvincePicker.show(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int option3, View v) {
                        // Joins province, city and district names from ProvincePicker's static
                        // lists with no separator; the parameter option2 here shadows the field
                        // option2 and is the second-column index.
                        priv = ProvincePicker.options1Items.get(options1).getName()
                                + ProvincePicker.options2Items.get(options1).get(option2)
                                + ProvincePicker.options3Items.get(options1).get(option2).get(option3);
                        tv_priv.setText(priv);
                    }
                });
                break;
            case R.id.authenstu_ll5:

                // A new picker is built on every click, so it always receives the current contents
                // of option1 and option2.
                classpvOptions = new OptionsPickerView.Builder(AuthenTeachActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // For example, options1 = 0 and options2 = 1 give "<first school>-<its
                        // second department>".
                        mclass = option1.get(options1) + "-" + option2.get(options1).get(options2);
                        // sid and gid come from schools at the same indices the picker used on
                        // option1 and option2, which is why those lists must stay aligned.
                        sid = schools.get(options1).getId();
                        gid = schools.get(options1).getData().get(options2).getId();
                        tv_class.setText(mclass);
                    }
                }).setTitleText("选择学校院系").isDialog(true).setOutSideCancelable(true).build();
                classpvOptions.setPicker(option1, option2);
                classpvOptions.show();
                break;
            default:
                break;
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        //通过FileProvider创建一个content类型的Uri
                        File temp = new File(CropUtils.headpath, CropUtils.longtimename);
                        Uri inputUri = FileProvider.getUriForFile(this, "com.example.wyd.school.fileprovider", temp);
                        CropUtils.cropPhoto(this, inputUri);
                        break;
                    } else {
                        File temp = new File(CropUtils.headpath, CropUtils.longtimename);
                        CropUtils.cropPhoto(this, Uri.fromFile(temp));// 裁剪照片
                    }
                    break;
                case 1:
                    // Request code 1 is the gallery pick started in getPic, and data.getData() is
                    // the chosen image's Uri.
                    CropUtils.cropPhoto(this, data.getData());
                    break;
                // 取得裁剪后的图片

                case 2:
                    // Reads photo.png from CropUtils.headpath as the crop output, scales it
                    // through imageFactory.ratio with 120 by 120, passes it to
                    // CropUtils.setPicToSD and shows the returned bitmap.
                    File mphotoFile = new File(CropUtils.headpath, "photo.png");
                    Bitmap bitmap = BitmapFactory.decodeFile(mphotoFile.toString());
                    bitmap= imageFactory.ratio(bitmap,120, 120);
                    bitmap = CropUtils.setPicToSD(bitmap);
                    sdv.setImageBitmap(bitmap);// 显示图片
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CropUtils.filename is static, so clearing it keeps a later instance of this form from
        // attaching an avatar chosen here.
        CropUtils.filename = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can call getPic or one of the denial handlers.
        AuthenTeachActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Offers camera or gallery; the gallery choice starts an ACTION_PICK for images with request
     * code 1, which case 1 of onActivityResult handles.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void getPic() {
        new AlertView("上传头像", null, "取消", null,
                new String[]{"拍照", "从相册中选择"},
                AuthenTeachActivity.this,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    CropUtils.openTakePhoto(AuthenTeachActivity.this);
                } else if (position == 1) {
                    Intent localIntent = new Intent("android.intent.action.PICK", null);
                    localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    AuthenTeachActivity.this.startActivityForResult(localIntent, 1);
                }


            }
        }).setCancelable(true).show();
    }

    /**
     * Runs when the permission is refused but the system may still ask again; it only shows a
     * toast.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void ACacheOnPermissionDenied() {
        Toast.makeText(this, "拒绝后将无法上传头像", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs when the permission is refused and the system will no longer show the prompt; it only
     * shows a toast.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void ACacheOnNeverAskAgain() {
        Toast.makeText(this, "再次询问", Toast.LENGTH_SHORT).show();
    }


    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on ACTION_DOWN and lets KeyboardUtils decide whether the touch falls outside
        // the focused input; the event always continues to super, so taps still reach their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtils.isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }


}

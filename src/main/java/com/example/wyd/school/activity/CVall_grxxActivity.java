/*
 * Edits the personal-information section of a resume. On creation it posts the user id with type
 * "1" to SHOWFULL and fills the name, avatar, sex, birth date, work start, city and hukou views
 * from the reply's data object. Each click opens an action sheet, a date picker or the province
 * picker, and each choice writes both a view and its matching field. The avatar goes through
 * camera or gallery, then a crop, with onActivityResult routing request codes 0, 1 and 2. Saving
 * posts the fields to EDITFULLONE, adding the cropped image bytes when CropUtils.filename is set,
 * and onDestroy resets that name to null.
 */
package com.example.wyd.school.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.CropUtils;
import com.example.wyd.school.Utils.DialogUtils;
import com.example.wyd.school.Utils.ImageFactory;
import com.example.wyd.school.Utils.KeyboardUtils;
import com.example.wyd.school.Utils.MyBitmapUtils;
import com.example.wyd.school.Utils.ProvincePicker;
import com.example.wyd.school.Utils.XutilsHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建个人信息
 */

public class CVall_grxxActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The prefill callback writes these views and the sex, birth, datastar and city fields below,
     * so a save keeps the stored values until the user makes another choice in a picker.
     */
    private ImageView iv_back;
    private RelativeLayout rl_pic;
    private EditText et_name;
    private SimpleDraweeView sdv;
    private TextView tv_sex, tv_birth, tv_city, tv_datastar, tv_hukou;
    private TextView tv_save;

    private String name;
    /**
     * Null fields are left out of the save request, because JSONObject.put with a null value
     * removes the key. The city is sent as addr; hukou is not part of the save request.
     */
    private String sex, birth, datastar, city, hukou;

    /**
     * Used only after a crop, to scale the cropped bitmap down to 120 by 120 before it is shown.
     */
    private ImageFactory imageFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvall_grxx);
        initView();

    }

    /**
     * Binds the views and their click handling, then requests the stored profile. If the reply
     * arrives after the user has already picked values, its callback overwrites sex, birth,
     * datastar and city with the stored ones.
     */
    private void initView() {
        imageFactory = new ImageFactory();
        rl_pic = (RelativeLayout) findViewById(R.id.rl_grxx);
        iv_back = (ImageView) findViewById(R.id.back);
        et_name = (EditText) findViewById(R.id.grxx_name);
        sdv = (SimpleDraweeView) findViewById(R.id.grxx_dv);
        tv_sex = (TextView) findViewById(R.id.grxx_sex);
        tv_birth = (TextView) findViewById(R.id.grxx_birth);
        tv_city = (TextView) findViewById(R.id.grxx_city);
        tv_datastar = (TextView) findViewById(R.id.grxx_datestar);
        tv_hukou = (TextView) findViewById(R.id.grxx_hukou);
        tv_save = (TextView) findViewById(R.id.grxx_save);

        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        tv_birth.setOnClickListener(this);
        tv_datastar.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_hukou.setOnClickListener(this);
        rl_pic.setOnClickListener(this);


        //获取默认数据
        JSONObject object = new JSONObject();
        try {
            // The user id comes from the "id" entry of App.UserSp; the same key identifies the
            // user in the save request.
            object.put("uid", App.UserSp.getString("id"));
            object.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.SHOWFULL, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object = new JSONObject(result);
                // Only status 1 fills the form; any other status leaves every view and field as it
                // was.
                if (object.getInt("status")==1){
                    JSONObject data=object.getJSONObject("data");
                    // getString throws JSONException when a key is absent, which ends the callback
                    // before any later view is filled.
                    String name=data.getString("name");
                    String image=data.getString("image");
                    sex=data.getString("sex");
                    birth=data.getString("birth");
                    datastar=data.getString("w_time");
                    city=data.getString("addr");
                    // The house value is only displayed in tv_hukou; it is not kept in the hukou
                    // field and is not sent on save.
                    String house=data.getString("house");

                    if (name!=null) {
                        et_name.setText(name);
                    }
                    if (image!=null) {
                        // The image is given to the Fresco view as a URI, so the view loads it
                        // itself.
                        sdv.setImageURI(Uri.parse(image));
                    }
                    if (sex!=null) {
                        tv_sex.setText(sex);
                    }
                    if (birth!=null) {
                        tv_birth.setText(birth);
                    }
                    if (datastar!=null) {
                        tv_datastar.setText(datastar);
                    }
                    if (city!=null) {
                        tv_city.setText(city);
                    }
                    if (house!=null) {
                        tv_hukou.setText(house);
                    }
                }

            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every view registered in initView routes here by id.
        switch (view.getId()) {
            case R.id.back:
                // Back goes through DialogUtils.CvDialog instead of finishing here.
                DialogUtils.CvDialog(this);
                break;
            case R.id.rl_grxx://选择头像
                // Position 0 starts the camera through CropUtils, which onActivityResult later
                // sees as request code 0; position 1 opens the gallery with request code 1. Both
                // paths end in a crop that returns as code 2.
                new AlertView("上传头像", null, "取消", null,
                        new String[]{"拍照", "从相册中选择"},
                        this,
                        AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            CropUtils.openTakePhoto(CVall_grxxActivity.this);
                        } else if (position == 1) {
                            Intent localIntent = new Intent(Intent.ACTION_PICK, null);
                            localIntent.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(localIntent, 1);
                        }


                    }
                }).setCancelable(true).show();
                break;
            case R.id.grxx_sex://选择性别
                new AlertView("请选择性别", null, "取消", null,
                        new String[]{"男", "女"},
                        this,
                        AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Positions 0 and 1 map to the two sex labels; any other position leaves
                        // sex and its view unchanged.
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
            case R.id.grxx_birth://出生年月
                TimePickerView pvTime1 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Birth keeps day precision (yyyy-MM-dd), while the work start below keeps
                        // only year and month.
                        tv_birth.setText(TimeUtils.date2String(date, "yyyy-MM-dd"));
                        birth = TimeUtils.date2String(date, "yyyy-MM-dd");

                    }
                })
                        .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                        .build();
                pvTime1.show();
                break;
            case R.id.grxx_datestar://开始工作日期
                TimePickerView pvTime2 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Stored as yyyy-MM and sent under the w_time key.
                        tv_datastar.setText(TimeUtils.date2String(date, "yyyy-MM"));
                        datastar = TimeUtils.date2String(date, "yyyy-MM");

                    }
                })
                        .setType(TimePickerView.Type.YEAR_MONTH)
                        .gravity(Gravity.CENTER)
                        .build();
                pvTime2.show();
                break;
            case R.id.grxx_city://所在城市
                ProvincePicker.show(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        city = ProvincePicker.options1Items.get(options1).getName() +
                                ProvincePicker.options2Items.get(options1).get(options2) +
                                ProvincePicker.options3Items.get(options1).get(options2).get(options3);
                        tv_city.setText(city);

                    }
                });
                break;
            case R.id.grxx_save://保存
                // The name is read from the field only at save time. isSpace treats an empty or
                // whitespace-only name as missing, so a toast is shown and no request is sent.
                name = et_name.getText().toString();
                if (StringUtils.isSpace(name)) {
                    ToastUtils.showShortToast("请完善姓名");
                    return;
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", App.UserSp.getString("id"));
                    // The avatar key is added only when a crop has set CropUtils.filename;
                    // otherwise the server receives no image parameter.
                    if (CropUtils.filename != null) {
                        //有图片上传，没有图片不掺入参数
                        object.put("avatar", MyBitmapUtils.getFileToByte(new File(CropUtils.filename)));
                    }
                    // Type "1" matches the type used by the prefill request.
                    object.put("type", "1");
                    object.put("name", name);
                    // Any of these fields that is still null is dropped from the object rather
                    // than sent as null.
                    object.put("sex", sex);
                    object.put("birth", birth);
                    object.put("w_time", datastar);
                    object.put("addr", city);
                    XutilsHelper.XutilsPost(Constant.EDITFULLONE, object.toString(), new XutilsHelper.ComBack() {
                        @Override
                        public void onSuccess(String result) throws JSONException {
                            JSONObject object = new JSONObject(result);
                            LogUtils.i(result);
                            // On status 1 the screen closes; on any other status it stays open so
                            // the user can try again. A network error reaches the empty onError
                            // and shows nothing.
                            if (object.getInt("status") == 1) {
                                ToastUtils.showShortToast("保存成功");
                                finish();
                            } else {
                                ToastUtils.showShortToast("保存失败");
                            }

                        }

                        @Override
                        public void onError(String ex) throws JSONException {
                        }
                    });

                } catch (JSONException e) {
                    // A JSONException while building the request means the post is never sent.
                    e.printStackTrace();
                }
                break;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera, gallery or crop changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0://调用相机后返回
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri inputUri = FileProvider.getUriForFile(this, "com.example.wyd.school.fileprovider",
                                new File(CropUtils.headpath, "tmp.png"));
                        CropUtils.cropPhoto(this, inputUri);
                    } else {
                        File temp = new File(CropUtils.headpath, "tmp.png");
                        CropUtils.cropPhoto(this, Uri.fromFile(temp));  // 裁剪图片
                    }
                    break;
                // The crop output is read back from headpath/photo.png, scaled to 120 by 120, and
                // passed through setPicToSD; the bitmap that call returns is what the view shows.
                case 2://调用裁剪后返回
                    File mphotoFile = new File(CropUtils.headpath, "photo.png");
                    Bitmap bitmap = BitmapFactory.decodeFile(mphotoFile.toString());
                    bitmap = imageFactory.ratio(bitmap, 120, 120);
                    sdv.setImageBitmap(CropUtils.setPicToSD(bitmap));

                    break;
                case 1://调用相册后返回
                    // The gallery result carries the picked image URI, which goes straight to the
                    // crop step.
                    CropUtils.cropPhoto(this, data.getData());//裁剪图片
                    break;
            }
        }
    }

    //根据焦点坐标去判断弹出键盘是否隐藏
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on ACTION_DOWN. The event is always passed on to super, so hiding
        // the keyboard never swallows the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtils.isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the static name means the next save of this screen sends no avatar unless a
        // new crop sets it again.
        CropUtils.filename=null;
    }
}

/*
 * Shows a profile form, fills it from the server and posts the edited values back. onCreate first
 * binds the views and radio listeners, then getData posts the stored user id to Constant.JZGET and
 * copies each non-null field of the returned JzBean into the form. The avatar row offers the
 * camera or the gallery, and both feed a crop step. onActivityResult then decodes the cropped
 * photo.png and hands it to setPicToSD, which rewrites the file, records its path in filename and
 * shows it. save validates the required fields and posts everything to Constant.JZPUSH, adding the
 * avatar bytes only when filename has been set.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.CropUtils;
import com.example.wyd.school.Utils.ImageFactory;
import com.example.wyd.school.Utils.MyBitmapUtils;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.bean.JzBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CVpartActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Request codes routed by onActivityResult: 0 is treated as a camera result that left tmp.png
     * in headpath, 1 as a gallery pick, 2 as a finished crop that left photo.png in headpath.
     */
    private static final int CAMERA_DATA =0;
    private static final int LOCAL_DATA =1;
    private static final int CROP_DATA =2;
    /**
     * Directory shared with CropUtils; tmp.png from the camera and photo.png from the crop both
     * live here, and setPicToSD writes photo.png back here.
     */
    private String headpath = CropUtils.headpath;
    private String longtimename;
    /**
     * Stays null until setPicToSD stores a cropped avatar; save only adds "avatar" when this is
     * non-null, so an untouched avatar is never re-sent.
     */
    private String filename;
    private Uri picuri;
    private String picpath;
    private ImageView iv_back;
    private SimpleDraweeView sdv;
    private TextView tv_date,tv_save;
    private EditText et_name,et_height,et_weight,et_QQ;


    private LinearLayout ll_date,ll_addr;
    private RadioGroup rg_sex,rg_id,rg_card;
    private RelativeLayout rl_topic;

    /**
     * Filled from the form fields only when save runs, so they hold the values of the last save
     * attempt.
     */
    private String name,date,height,weight,QQ;
    private ImageFactory imageFactory;
    /**
     * Set only by the three radio-group listeners in initView, and null until a button in that
     * group is checked; a null value given to JSONObject.put removes the key, so save then sends
     * no sex, identity or health entry.
     */
    private String sex,id,card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getData, because the response callback writes into the views
        // and relies on the radio listeners already being attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvpart);
        initView();
        getData();

    }

    /**
     * Sends {"uid": stored user id} and fills the form only when the reply has status 1; any other
     * status, or a network error, is only logged and leaves the form empty.
     */
    private void getData() {
        JSONObject object=new JSONObject();
        try {
            object.put("uid",App.UserSp.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.JZGET, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject jsonObject=new JSONObject(result);
                if (jsonObject.getInt("status")==1){
                    // The "data" member arrives as a JSON string and is mapped by Gson onto
                    // JzBean, so missing members come back as null and are skipped by the checks
                    // below.
                    JzBean jzBean = App.gson.fromJson(jsonObject.getString("data"), JzBean.class);
                    if (jzBean.getImage()!=null){
                        // The image field is treated as a URI string, so the drawee view loads it
                        // itself.
                        sdv.setImageURI(Uri.parse(jzBean.getImage()));
                    }
                    if (jzBean.getName()!=null){
                        et_name.setText(jzBean.getName());
                    }
                    if (jzBean.getBirth()!=null){
                        tv_date.setText(jzBean.getBirth());
                    }
                    if (jzBean.getHeight()!=null){
                        et_height.setText(jzBean.getHeight());
                    }
                    if (jzBean.getWeight()!=null){
                        et_weight.setText(jzBean.getWeight());
                    }
                    // Checking a button fires the group's listener, which sets sex, id or card, so
                    // loaded values are also the ones save() sends. Any value other than "女"
                    // selects man; a null one (never chosen) leaves the group unchecked, as do
                    // the two below.
                    if ("女".equals(jzBean.getSex())){
                        rg_sex.check(R.id.rb_woman);
                    }else if (jzBean.getSex()!=null){
                        rg_sex.check(R.id.rb_man);
                    }
                    if ("非学生".equals(jzBean.getIdentity())){
                        rg_id.check(R.id.rb_unstudent);
                    }else if (jzBean.getIdentity()!=null){
                        rg_id.check(R.id.rb_student);
                    }
                    if ("无".equals(jzBean.getHealth())){
                        rg_card.check(R.id.rb_no);
                    }else if (jzBean.getHealth()!=null){
                        rg_card.check(R.id.rb_yes);
                    }
                    if (jzBean.getQq()!=null){
                        et_QQ.setText(jzBean.getQq());
                    }
                }
            }

            @Override
            public void onError(String ex) throws JSONException {
                LogUtils.i(ex.toString());
            }
        });

    }

    /**
     * Binds every view, makes this activity the click handler for the back, save, avatar, date and
     * address rows, and attaches the radio listeners that turn a checked button into the text sent
     * by save.
     */
    private void initView() {
        iv_back= (ImageView) findViewById(R.id.back);
        rl_topic= (RelativeLayout) findViewById(R.id.rl_topic);
        ll_date= (LinearLayout) findViewById(R.id.ll_date);
        ll_addr= (LinearLayout) findViewById(R.id.ll_addr);
        et_name= (EditText) findViewById(R.id.et_name);
        et_height= (EditText) findViewById(R.id.et_height);
        et_weight= (EditText) findViewById(R.id.et_weight);
        et_QQ= (EditText) findViewById(R.id.et_QQ);
        tv_save= (TextView) findViewById(R.id.tv_save);
        tv_date= (TextView) findViewById(R.id.tv_date);
        rg_sex= (RadioGroup) findViewById(R.id.rg_sex);
        rg_id= (RadioGroup) findViewById(R.id.rg_id);
        rg_card= (RadioGroup) findViewById(R.id.rg_card);
        sdv= (SimpleDraweeView) findViewById(R.id.cv_dv);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        rl_topic.setOnClickListener(this);
        ll_date.setOnClickListener(this);
        ll_addr.setOnClickListener(this);
        imageFactory=new ImageFactory();

        // Maps the checked button id to the value stored in sex; an id matching neither button
        // leaves the previous value in place.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i==R.id.rb_man){
                    sex="男";
                }else if (i==R.id.rb_woman){
                    sex="女";
                }
            }
        });
        // Checking rb_student stores "学生" and checking rb_unstudent stores "非学生" in id, which save
        // sends as "identity".
        rg_id.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i==R.id.rb_student){
                    id="学生";
                }else if (i==R.id.rb_unstudent){
                    id="非学生";
                }
            }
        });
        // Checking rb_yes stores "有" and checking rb_no stores "无" in card, which save sends as
        // "health".
        rg_card.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i==R.id.rb_yes){
                    card="有";
                }else if (i==R.id.rb_no){
                    card="无";
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Branches on the clicked view's id; any id without a case, such as the address row, falls
        // through and does nothing.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_save:
                save();
                break;
            case R.id.rl_topic:
                //发送照片
                new AlertView("上传头像", null, "取消", null,
                        new String[]{"拍照", "从相册中选择"},this,
                        AlertView.Style.ActionSheet, new OnItemClickListener(){
                    @Override
                    public void onItemClick(Object o,int position){
                        // Position 0 is the first listed item, the camera; position 1 is the
                        // gallery. Cancelling only closes the sheet.
                        if (position==0){
                            CropUtils.openTakePhoto(CVpartActivity.this);

                        }else if (position==1) {
                            // 打开本地相册
                            Intent localIntent = new Intent(
                                    "android.intent.action.PICK",
                                    null);
                            localIntent.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            // LOCAL_DATA makes onActivityResult pass the picked image's Uri on to
                            // the crop step.
                            startActivityForResult(localIntent, LOCAL_DATA);
                        }

                    }
                }).setCancelable(true).show();
                break;
            case R.id.ll_date:
                //选择日期
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date,View v) {//选中事件回调
                        // Formats the picked day as yyyy-MM-dd text, and that label text is
                        // exactly what save sends as "birth".
                        tv_date.setText(TimeUtils.date2String(date,"yyyy-MM-dd"));
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                        .build();
                pvTime.show();
                break;

        }
    }

    /**
     * Reads the text fields, then checks name, birth date, height and weight in that order, shows
     * a toast for only the first empty one and sends nothing. For example, with the name and
     * height both empty, only "请填写姓名" appears. QQ is optional.
     */
    private void save() {
        name = et_name.getText().toString();
        date = tv_date.getText().toString();
        height = et_height.getText().toString();
        weight = et_weight.getText().toString();
        QQ = et_QQ.getText().toString();
        if(TextUtils.isEmpty(name)){
            ToastUtils.showShortToast("请填写姓名");
        }else if (TextUtils.isEmpty(date)){
            ToastUtils.showShortToast("请选择出生日期");
        }else if (TextUtils.isEmpty(height)){
            ToastUtils.showShortToast("请填写身高");
        }else if (TextUtils.isEmpty(weight)){
            ToastUtils.showShortToast("请填写体重");
        }else {
            //都不为空可以保存
            JSONObject object=new JSONObject();

            try {
                object.put("uid",App.UserSp.getString("id"));

                // The avatar is sent as the bytes MyBitmapUtils.getFileToByte reads from the saved
                // photo.png.
                if (filename!=null){
                    object.put("avatar",MyBitmapUtils. getFileToByte(new File(filename)));
                }
                object.put("name",name);
                object.put("birth",date);
                object.put("sex",sex);
                object.put("identity",id);
                object.put("height",height);
                object.put("weight",weight);
                object.put("health",card);
                object.put("qq",QQ);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply is only logged: nothing is shown to the user and the screen stays open
            // after a successful post.
            XutilsHelper.XutilsPost(Constant.JZPUSH, object.toString(), new XutilsHelper.ComBack() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    LogUtils.i(result);
                }

                @Override
                public void onError(String ex) throws JSONException {
                    LogUtils.i(ex.toString());
                }
            });


        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop returns a result other than RESULT_OK and is
        // ignored, leaving the current avatar as it was.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case CAMERA_DATA:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        //change the vaule for the function of getUriForFile()
                        //Content  : AndroidManifest.xml <provider android:name>

                        //通过FileProvider创建一个content类型的Uri
                        Uri inputUri = FileProvider.getUriForFile(this,
                                "com.example.wyd.school.fileprovider", new File(headpath,
                                        "tmp.png"));
                        CropUtils.cropPhoto(this, inputUri);
                    } else{
                    File temp = new File(headpath, "tmp.png");
                        CropUtils.cropPhoto(this, Uri.fromFile(temp));
                    }
                break;
                case LOCAL_DATA:
                    // Gallery picks go through CropUtils.cropPhoto, which writes its result to
                    // photo.png.
                    CropUtils.cropPhoto(this, data.getData());
                    break;
                case CROP_DATA:
                    // Reads the crop output and passes it through imageFactory.ratio with a 120 by
                    // 120 target before it is saved and shown.
                    File mphotoFile = new File(headpath, "photo.png");
                    Bitmap bitmap = BitmapFactory.decodeFile(mphotoFile.toString());
                    bitmap=imageFactory.ratio(bitmap,120f,120f);
                    // 把得到的图片绑定在控件上显示
                    setPicToSD(bitmap);
                    break;
            }
        }
    }
    /**
     * 保存裁剪之后的图片数据
     *
     * @param mbitmap
     */
    private void setPicToSD(Bitmap mbitmap) {
        // Works only when external storage is mounted; otherwise it shows a toast and filename
        // keeps its previous value, so save behaves as if no new avatar was chosen.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            longtimename="photo.png";
            // The cropped file's own path becomes filename, so the rewritten image replaces the
            // crop output in place.
            filename =headpath+"/"+longtimename;
            FileOutputStream fileOutputStream = null;
            File file = new File(headpath);
            if (!file.exists()){
                file.mkdirs();
            }
            try {
                // Calls imageFactory.ratio with 120 by 120 a second time, then writes the result
                // as JPEG at quality 100.
                mbitmap=imageFactory.ratio(mbitmap,120f,120f);
                fileOutputStream = new FileOutputStream(filename);
                mbitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        fileOutputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is flushed and closed in finally so the file is complete before save
                // reads it; the bitmap is shown even when opening the file failed.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                sdv.setImageBitmap(mbitmap);
            }
        } else {
            ToastUtils.showShortToast("没有SD卡");
        }
    }

}

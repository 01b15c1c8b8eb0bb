/*
 * Feedback form: the user types a message, can attach one picture, and submits both to
 * Constant.FANKUI. Tapping the picture opens an action sheet that starts either the camera through
 * CropUtils or the gallery picker. onActivityResult passes the picture to CropUtils.cropPhoto and,
 * once the crop comes back, scales the result and shows it. The attached file is found through the
 * static CropUtils.filename, which onDestroy clears so that a later form starts without a picture.
 * A touch outside the focused field hides the soft keyboard.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.CropUtils;
import com.example.wyd.school.Utils.ImageFactory;
import com.example.wyd.school.Utils.KeyboardUtils;
import com.example.wyd.school.Utils.MyBitmapUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class YijianActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Category sent with every submission; nothing in this class changes it.
     */
    private String tip="功能建议";
    private ImageView iv_back;
    private SimpleDraweeView sdv;
    private EditText et;
    private Button but;
    private RadioGroup rg;
    private ImageFactory imageFactory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijian);
        initView();
    }

    private void initView() {
        iv_back=(ImageView)findViewById(R.id.yijian_back);
        et=(EditText)findViewById(R.id.yijian_et);
        but=(Button)findViewById(R.id.yijian_commit);
        rg=(RadioGroup)findViewById(R.id.yijian_rg);
        iv_back.setOnClickListener(this);
        sdv=(SimpleDraweeView)findViewById(R.id.yj_dv);
        imageFactory =new ImageFactory();
        but.setOnClickListener(this);
        sdv.setOnClickListener(this);
         sdv.setImageURI(Uri.parse("res://com.example.wyd.school/" + R.mipmap.add_pic));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.yijian_back:
                finish();
                return;
            case R.id.yj_dv:
                // Action sheet with a cancel button and two items: position 0 takes a photo and
                // position 1 opens the gallery.
                new AlertView("上传图片", null, "取消", null,
                        new String[]{"拍照", "从相册中选择"},
                        this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            CropUtils.openTakePhoto(YijianActivity.this);
                        } else if(position==1){
                            // 调用相册
                            Intent localIntent = new Intent(Intent.ACTION_PICK, null);
                            localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            // Request code 1 marks a gallery pick in onActivityResult.
                            startActivityForResult(localIntent, 1);
                        }
                    }
                }).setCancelable(true).show();
                return;
            case R.id.yijian_commit:
                String content=et.getText().toString();
                // If the text is blank (null or only whitespace), nothing is sent and no message
                // is shown.
                if(!StringUtils.isSpace(content)){
                    JSONObject object=new JSONObject();
                    try {
                        object.put("uid",App.UserSp.getString("id"));
                        object.put("tip",tip);
                        object.put("content",content);
                        // The picture is attached only when CropUtils.filename is set; otherwise
                        // the feedback is sent without an image.
                        if (CropUtils.filename!=null){
                            object.put("image", MyBitmapUtils.getFileToByte(new File(CropUtils.filename)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    XutilsPost(Constant.FANKUI, object.toString(), new ComBack() {
                        @Override
                        public void onSuccess(JSONObject object) throws JSONException {
                            ToastUtils.showShortToast("提交成功");
                            // The screen closes only after the server callback reports success.
                            finish();
                        }
                    });
                }
                return;

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored, and the current picture stays in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 0 is treated as the camera result: the photo is the file named
                // longtimename under CropUtils.headpath.
                case 0:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri inputUri = FileProvider.getUriForFile(this, "com.example.wyd.school.fileprovider", new File(CropUtils.headpath, CropUtils.longtimename));//通过FileProvider创建一个content类型的Uri
                        CropUtils.cropPhoto(this, inputUri);
                    } else {
                        File temp = new File(CropUtils.headpath, CropUtils.longtimename);
                        CropUtils.cropPhoto(this, Uri.fromFile(temp));
                    }
                    break;
                case 1:
                    // For a gallery pick, the chosen image's Uri goes straight to cropping.
                    CropUtils.cropPhoto(this, data.getData());
                    break;
                case 2:
                    // Request code 2 is treated as the crop result. The image is read back from
                    // photo.png under CropUtils.headpath and passed through imageFactory.ratio
                    // with 300 by 300. CropUtils.setPicToSD then returns the bitmap that is shown.
                    File mphotoFile = new File(CropUtils.headpath,"photo.png");
                    Bitmap bitmap = BitmapFactory.decodeFile(mphotoFile.toString());
                    bitmap = imageFactory.ratio(bitmap, 300f, 300f);
                    sdv.setImageBitmap(CropUtils.setPicToSD(bitmap));
                    break;
            }
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // This check runs only on the first touch of a gesture, and the keyboard is hidden
            // only when KeyboardUtils judges the touch to be outside the focused view.
            if (KeyboardUtils.isShouldHideKeyboard(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the tap itself.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CropUtils.filename is static, so without this reset the next feedback form would still
        // attach this picture.
        CropUtils.filename=null;//退出的时候将多余数据抹去
    }
}

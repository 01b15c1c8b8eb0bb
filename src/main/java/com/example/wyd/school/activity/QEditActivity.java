/*
 * Composes a new circle post from typed text plus an optional image taken by camera or picked from
 * the gallery, then cropped. The publish label is greyed and unclickable whenever the text becomes
 * empty. Image selection runs through onActivityResult with request codes 0 (camera), 1 (gallery)
 * and 2 (crop), and CropUtils' static headpath and filename fields carry the files between these
 * steps. onDestroy clears filename so the next editor starts without the previous image. A
 * successful publish sets result 1000 and finishes.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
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

public class QEditActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_fb;
    private SimpleDraweeView sdv;
    private EditText et;
    private ImageFactory imageFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qedit);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.qedit_back);
        sdv = (SimpleDraweeView) findViewById(R.id.qedit_dv);
        imageFactory = new ImageFactory();
        tv_fb = (TextView) findViewById(R.id.qedit_tv_fb);
        tv_fb.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        sdv.setOnClickListener(this);
        sdv.setImageURI(Uri.parse("res://com.example.wyd.school/" + R.mipmap.add_pic));
        et = (EditText) findViewById(R.id.qedit_et);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-evaluated on every edit: deleting back to zero characters greys the label and
                // blocks publishing, and typing one character restores it.
                if (charSequence.length() == 0) {
                    tv_fb.setTextColor(getResources().getColor(R.color.gray));
                    tv_fb.setClickable(false);
                } else {
                    tv_fb.setTextColor(getResources().getColor(R.color.white));
                    tv_fb.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qedit_back:
                finish();
                break;

            case R.id.qedit_tv_fb:
                JSONObject object = new JSONObject();
                String content = et.getText().toString();
                try {
                    object.put("uid", App.UserSp.getString("id"));
                    object.put("content", content);
                    // The image is attached as bytes only when a crop has set CropUtils.filename.
                    // Otherwise the post is text-only.
                    if (CropUtils.filename != null) {
                        object.put("image", MyBitmapUtils.getFileToByte(new File(CropUtils.filename)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is BaseActivity's XutilsPost, whose callback already receives the parsed
                // JSONObject.
                XutilsPost(Constant.ADDARTICLE, object.toString(), new ComBack() {
                    @Override
                    public void onSuccess(JSONObject object) throws JSONException {
                        if (object.getInt("status") == 1) {
                            ToastUtils.showShortToast(object.getString("msg"));
                            // Result code 1000 tells the launching screen that a post was
                            // published.
                            setResult(1000);
                            finish();
                        } else {
                            ToastUtils.showShortToast(object.getString("msg"));
                        }
                    }
                });

                break;

            case R.id.qedit_dv:
                new AlertView("上传图片", null, "取消", null,
                        new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // Row 0 starts the camera through CropUtils. Row 1 opens the
                                // gallery with request code 1, which onActivityResult then sends
                                // to cropping.
                                if (position == 0) {
                                    CropUtils.openTakePhoto(QEditActivity.this);
                                } else if (position == 1) {
                                    Intent localIntent = new Intent("android.intent.action.PICK", null);
                                    localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    startActivityForResult(localIntent, 1);
                                }
                            }
                        }).setCancelable(true).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current image stays unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri inputUri = FileProvider.getUriForFile(QEditActivity.this, "com.example.wyd.school.fileprovider", new File(CropUtils.headpath, "tmp.png"));//通过FileProvider创建一个content类型的Uri
                        CropUtils.cropPhoto(this, inputUri);
                    } else {
                        File temp = new File(CropUtils.headpath, "tmp.png");
                        CropUtils.cropPhoto(this, Uri.fromFile(temp));
                    }
                    break;
                case 1:
                    // The gallery returns the chosen image's URI in the result Intent, and it goes
                    // straight to cropping.
                    CropUtils.cropPhoto(this, data.getData());
                    break;
                case 2:
                    // The crop writes photo.png under headpath. It is decoded and passed through
                    // CropUtils.setPicToSD before being shown.
                    File mphotoFile = new File(CropUtils.headpath, "photo.png");
                    Bitmap bitmap = BitmapFactory.decodeFile(mphotoFile.toString());
                    sdv.setImageBitmap(CropUtils.setPicToSD(bitmap));
                    break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every ACTION_DOWN, the keyboard is hidden when KeyboardUtils decides the touch lies
        // outside the focused view. The event is then always dispatched normally, so the touch
        // still reaches its target.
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
        // filename is static, so clearing it here stops a later post from attaching this editor's
        // image.
        CropUtils.filename = null;
    }
}

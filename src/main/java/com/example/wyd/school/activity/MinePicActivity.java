/*
 * Lets the user change their avatar and signature, starting from the portrait URI and signature
 * stored in App.UserSp. Tapping the avatar row goes through MinePicActivityPermissionsDispatcher,
 * which calls getPic once storage and camera access are granted. getPic offers camera or gallery.
 * Both results pass through CropUtils.cropPhoto, and the crop result (request code 2) is scaled
 * and shown. Saving posts the uid, the signature and, when CropUtils.filename is set, the avatar
 * bytes; a success updates UserSp and the static views in MineFragment. CropUtils.filename is
 * static state shared with CropUtils, and onDestroy clears it so a later visit does not treat an
 * old crop as a new avatar.
 */
package com.example.wyd.school.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.utils.LogUtils;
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
import com.example.wyd.school.fragment.MineFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MinePicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private RelativeLayout rl;
    private SimpleDraweeView sdv;
    private EditText et;
    private TextView tv_save;
    /**
     * Used only for request code 2 in onActivityResult, to scale the decoded crop before it is
     * displayed.
     */
    private ImageFactory imageFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_pic);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.mypic_back);
        rl = (RelativeLayout) findViewById(R.id.rl_mypic);
        tv_save = (TextView) findViewById(R.id.mypic_save);
        tv_save.setOnClickListener(this);
        et = (EditText) findViewById(R.id.et_qm);
        sdv = (SimpleDraweeView) findViewById(R.id.mypic_dv);
        iv_back.setOnClickListener(this);
        rl.setOnClickListener(this);
        //设置头像
        sdv.setImageURI(Uri.parse(App.UserSp.getString("portrait", "")));
        //个性签名
        et.setText(App.UserSp.getString("autograph", ""));
        imageFactory = new ImageFactory();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mypic_back:
                finish();
                break;
            case R.id.rl_mypic:
                // The dispatcher calls getPic at once if both permissions are held; otherwise it
                // requests them and calls getPic later from onRequestPermissionsResult.
                MinePicActivityPermissionsDispatcher.getPicWithCheck(MinePicActivity.this);
                break;
            case R.id.mypic_save:
                final String qm = et.getText().toString();
                // Limit is on String.length(), which counts UTF-16 units: a 16-character signature
                // is rejected with a toast and nothing is sent.
                if (qm.length() > 15) {
                    ToastUtils.showShortToast("签名字数不能超过15字");
                } else if (CropUtils.filename != null || !StringUtils.equals(qm, App.UserSp.getString("autograph"))) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uid", App.UserSp.getString("id"));
                        object.put("autograph", qm);
                        if (CropUtils.filename != null) {
                            // The avatar travels inside the JSON as whatever
                            // MyBitmapUtils.getFileToByte returns for the cropped file, so the
                            // request body grows with the image size.
                            object.put("avatar", MyBitmapUtils.getFileToByte(new File(CropUtils.filename)));
                        }
                    } catch (JSONException e) {
                        // A JSONException is only printed; the post below still goes out with
                        // whatever fields were put before the failure.
                        e.printStackTrace();
                    }
                    XutilsPost(Constant.CHANGEUSER, object.toString(), new ComBack() {
                        @Override
                        public void onSuccess(JSONObject object) throws JSONException {
                            // qm is final so this callback, which runs after the request finishes,
                            // stores the exact text that was sent.
                            App.UserSp.putString("autograph", qm);
                            ToastUtils.showShortToast("修改成功");
                            if (CropUtils.filename != null) {
                                // Stored as a file URI, which this screen and MineFragment load.
                                App.UserSp.putString("portrait", "file://" + CropUtils.filename);
                                LogUtils.i(CropUtils.filename+"");
                                // MineFragment.sdv and tv_qm are static fields, set directly so
                                // the profile page shows the change without reloading from the
                                // server.
                                MineFragment.sdv.setImageURI("file://" + Uri.parse(CropUtils.filename));
                            }
                            MineFragment.tv_qm.setText(App.UserSp.getString("autograph"));
                            // Closing here also triggers onDestroy, which clears
                            // CropUtils.filename after the upload has succeeded.
                            finish();
                        }
                    });
                } else {
                    ToastUtils.showShortToast("请修改信息后再提交");
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MinePicActivityPermissionsDispatcher.onRequestPermissionsResult(MinePicActivity.this, requestCode, grantResults);
    }

    /**
     * Reached only through the dispatcher once both permissions are granted. Position 0 starts the
     * camera through CropUtils, whose result arrives as request code 0; position 1 opens the
     * gallery with request code 1.
     */
    @NeedsPermission({"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"})
    public void getPic() {
        new AlertView("上传头像", null, "取消", null,
                new String[]{"拍照", "从相册中选择"},
                this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    CropUtils.openTakePhoto(MinePicActivity.this);
                } else if (position == 1) {
                    Intent localIntent = new Intent("android.intent.action.PICK", null);
                    localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Request code 1 must match the gallery case in onActivityResult.
                    startActivityForResult(localIntent, 1);
                }
            }
        }).setCancelable(true).show();
    }

    @OnPermissionDenied({"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"})
    void showRecordDenied() {
        // Called by the dispatcher when a permission is denied but Android can still ask again.
        ToastUtils.showShortToast("拒绝读写权限将无法进行更换头像");
    }

    @OnNeverAskAgain({"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"})
    void onRecordNeverAskAgain() {
        // Called when Android will no longer show the permission prompt; the only way forward is
        // the app settings screen that getAppDetailSettingIntent opens.
        new AlertDialog.Builder(this)
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getAppDetailSettingIntent(getApplicationContext());
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage("您已经禁止了读写权限,是否现在去开启")
                .show();
    }

    /**
     * On touch-down outside the focused input (as judged by KeyboardUtils.isShouldHideKeyboard),
     * the keyboard is hidden. The event is still passed on in every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, which also keeps data from being read when the
        // picker returns nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // picked from the gallery
                case 1:
                    // The gallery result's content URI goes straight to cropping.
                    CropUtils.cropPhoto(this, data.getData());
                    break;
                // taken with the camera
                case 0:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The camera photo is expected at headpath/longtimename, so this path must
                        // match where CropUtils.openTakePhoto saved it.
                        Uri inputUri = FileProvider.getUriForFile(this, "com.example.wyd.school.fileprovider", new File(CropUtils.headpath, CropUtils.longtimename));
                        CropUtils.cropPhoto(this, inputUri);
                    } else {
                        File temp = new File(CropUtils.headpath, CropUtils.longtimename);
                        CropUtils.cropPhoto(this, Uri.fromFile(temp));
                    }
                    break;
                // cropped result
                case 2:
                    // The crop output is read from headpath/photo.png and scaled by
                    // imageFactory.ratio to 120 by 120 before it is shown.
                    File mphotoFile = new File(CropUtils.headpath, "photo.png");
                    // decodeFile returns null if the crop did not write photo.png.
                    Bitmap bitmap = BitmapFactory.decodeFile(mphotoFile.toString());
                    bitmap =  imageFactory.ratio(bitmap,120,120);
                    sdv.setImageBitmap(CropUtils.setPicToSD(bitmap));
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared crop path so the save check in onClick does not see a stale file on
        // the next visit.
        CropUtils.filename = null;
    }
}

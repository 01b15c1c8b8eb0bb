/*
 * Shows a form for posting a lost or found item and sends it to the server as one JSON object.
 * onCreate binds the views and keeps type in step with the radio group. onClick either opens the
 * gallery or checks the three text fields, then posts uid, sid, type, the texts and, when one has
 * been cropped, the picture. onActivityResult passes the picked image to CropUtils and later shows
 * the cropped file. Because the picture's path lives in the static CropUtils.filename, onDestroy
 * clears it.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.CropUtils;
import com.example.wyd.school.Utils.MyBitmapUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布寻物启事: type 1 失物 or 2 寻物, item, description, phone and an optional picture. A stored
 * post returns result code 2, which makes the list reload.
 */
public class EditLFActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Endpoint the form posts to. It is protected so that a subclass can point it elsewhere after
     * calling super.onCreate.
     */
    protected String url = Constant.ADDLOSE;
    /**
     * Value sent as "type": 1 until the radio group changes. Subclasses may overwrite it, as
     * EditTsActivity does with 0.
     */
    protected int type = 1;
    protected TextView tv_title;
    protected RadioGroup rg;
    private EditText et_info, et_content, et_phone;
    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_lf);
        tv_title = (TextView) findViewById(R.id.editlf_title);
        rg = (RadioGroup) findViewById(R.id.editlf_rg);
        et_info = (EditText) findViewById(R.id.editlf_info);
        et_content = (EditText) findViewById(R.id.editlf_content);
        et_phone = (EditText) findViewById(R.id.editlf_phone);
        iv = (ImageView) findViewById(R.id.editlf_iv);
        findViewById(R.id.editlf_back).setOnClickListener(this);
        findViewById(R.id.editlf_commit).setOnClickListener(this);
        iv.setOnClickListener(this);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only editlf_rb1 maps to 1, and any other checked id maps to 2.
                type = checkedId == R.id.editlf_rb1 ? 1 : 2;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editlf_back:
                finish();
                break;
            case R.id.editlf_iv:
                // Request code 1 marks the gallery pick that onActivityResult then hands to
                // cropping.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                break;
            case R.id.editlf_commit:
                String info = et_info.getText().toString();
                String content = et_content.getText().toString();
                String phone = et_phone.getText().toString();
                // StringUtils.isSpace is true for null, empty or whitespace-only text, so all
                // three fields need visible content before anything is sent.
                if (StringUtils.isSpace(info) || StringUtils.isSpace(content) || StringUtils.isSpace(phone)) {
                    ToastUtils.showShortToast("请完善信息");
                    break;
                }
                JSONObject object = new JSONObject();
                try {
                    // Both ids come from the logged-in user's stored data. If any put throws, the
                    // stack trace is printed and the post is still sent with the fields added so
                    // far.
                    object.put("uid", App.UserSp.getString("id"));
                    object.put("sid", App.UserSp.getString("sid"));
                    object.put("type", type);
                    object.put("info", info);
                    object.put("content", content);
                    object.put("phone", phone);
                    // The picture is optional: it is attached as bytes only after a crop has set
                    // CropUtils.filename.
                    if (CropUtils.filename != null) {
                        object.put("image", MyBitmapUtils.getFileToByte(new File(CropUtils.filename)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The callback runs only when the request succeeds. The server's msg is always
                // toasted.
                XutilsPost(url, object.toString(), new ComBack() {
                    @Override
                    public void onSuccess(JSONObject object) throws JSONException {
                        ToastUtils.showShortToast(object.getString("msg"));
                        // Only status 1 ends the form, returning result code 2 to the caller. Any
                        // other status leaves the form open for another try.
                        if (object.getInt("status") == 1) {
                            setResult(2);
                            finish();
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and crops return something other than RESULT_OK and are ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            CropUtils.cropPhoto(this, data.getData());
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            // Request 2 reads photo.png from CropUtils.headpath, passes it through setPicToSD and
            // shows the result as the preview.
            iv.setImageBitmap(CropUtils.setPicToSD(BitmapFactory.decodeFile(new File(CropUtils.headpath, "photo.png").getPath())));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CropUtils.filename is static and so outlives this screen. Clearing it keeps the next
        // form from attaching this form's picture.
        CropUtils.filename = null;
    }
}

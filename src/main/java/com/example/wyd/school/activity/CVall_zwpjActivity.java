/*
 * Lets the user write a free-text self description and save it. Empty or whitespace-only text is
 * refused with a prompt. Otherwise the text is posted with uid and type "6" to EDITFULLONE, and
 * the screen closes when the reply's status is 1.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.DialogUtils;
import com.example.wyd.school.Utils.XutilsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CVall_zwpjActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_save;
    private EditText et;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvall_zwpj);
        initView();
    }

    //加载整个view
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.back);
        et = (EditText) findViewById(R.id.zwpj_et);

        tv_save = (TextView) findViewById(R.id.zwpj_save);

        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    //实现OnClickListener监听
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Leaving via the back view goes through DialogUtils.CvDialog rather than
                // finishing here.
                DialogUtils.CvDialog(this);
                break;
            case R.id.zwpj_save:
                String desc = et.getText().toString();
                // StringUtils.isSpace treats null and whitespace-only text alike, so "   " is
                // refused the same as "" and nothing is sent.
                if (StringUtils.isSpace(desc)){
                    ToastUtils.showShortToast("填写自我评价可以更全面的展现自己");
                    break;
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("uid",App.UserSp.getString("id"));
                    object.put("type","6");
                    // The text is sent exactly as typed, including any leading or trailing spaces.
                    object.put("desc",desc);
                    XutilsHelper.XutilsPost(Constant.EDITFULLONE, object.toString(), new XutilsHelper.ComBack() {
                        @Override
                        public void onSuccess(String result) throws JSONException {
                            LogUtils.i(result);
                            // Other status values leave the screen open with the text intact, so
                            // the user can press save again.
                            if(new JSONObject(result).getInt("status") == 1){
                                ToastUtils.showShortToast("保存成功");
                                finish();
                            }
                        }

                        @Override
                        public void onError(String ex) throws JSONException {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Lets the user pick job preferences from bottom action sheets and save them to the server. Each
 * picker callback writes the chosen label into its TextView and into a field (xz, xj or status),
 * and the save branch later reads those fields. Saving needs all three chosen, then posts one JSON
 * object with type "2" to EDITFULLONE. The screen closes only when the reply's status is 1.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.DialogUtils;
import com.example.wyd.school.Utils.XutilsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CVall_qzyxActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv_save;
    /**
     * The labels themselves, not their indexes, become the "money" value sent on save, so editing
     * a label changes what the server stores.
     */
    private String [] moneys = {"1000元/月一下","1000-2000元/月","2001-4000元/月","4001-6000元/月","6001-8000/月","8001-10000元/月","面议"};
    /**
     * As with moneys, the chosen label text is stored and sent as "status".
     */
    private String [] nowstatus = {"已离职，可立即上岗","在职，正考虑换环境","在职，有更好的机会可以考虑","迎接毕业生"};
    /**
     * Null means not chosen yet; the save branch relies on that to detect missing choices.
     */
    private String xz,hy,dd,zw,xj,status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvall_qzyx);
        initView();
    }

    //加载整个view
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.back);
        tv1 = (TextView) findViewById(R.id.qzyx_tv1);
        tv2 = (TextView) findViewById(R.id.qzyx_tv2);
        tv3 = (TextView) findViewById(R.id.qzyx_tv3);
        tv4 = (TextView) findViewById(R.id.qzyx_tv4);
        tv5 = (TextView) findViewById(R.id.qzyx_tv5);
        tv6 = (TextView) findViewById(R.id.qzyx_tv6);

        tv_save = (TextView) findViewById(R.id.qzyx_save);

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    //实现OnClickListener监听
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // The back view does not call finish() here; leaving is handed to
                // DialogUtils.CvDialog.
                DialogUtils.CvDialog(this);
                break;
            case R.id.qzyx_save:
                // Checks run in order and each break leaves the switch, so only the first missing
                // choice is reported. For example, with xz and xj both null, only the work-nature
                // prompt appears.
                if (xz == null){
                    ToastUtils.showShortToast("请选择工作性质");
                    break;
                }else if (xj == null){
                    ToastUtils.showShortToast("请选择期望薪金");
                    break;
                }else if (status == null){
                    ToastUtils.showShortToast("请选择工作状态");
                    break;
                }
                JSONObject object = new JSONObject();
                try {
                    // The uid is read from App.UserSp at save time, so the request carries
                    // whichever user id is stored at that moment.
                    object.put("uid",App.UserSp.getString("id"));
                    object.put("type","2");
                    object.put("nature",xz);
                    object.put("addr",dd);
                    object.put("position",zw);
                    object.put("industry",hy);
                    object.put("money",xj);
                    object.put("status",status);
                    XutilsHelper.XutilsPost(Constant.EDITFULLONE, object.toString(), new XutilsHelper.ComBack() {
                        @Override
                        public void onSuccess(String result) throws JSONException {
                            // A reply with any status other than 1 keeps the screen open with no
                            // message. A reply that is not JSON makes the JSONObject constructor
                            // throw out of onSuccess.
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
            case R.id.qzyx_tv1:
                // The "取消" button reports a position outside 0 and 1, which neither branch
                // matches, so xz keeps its earlier value.
                new AlertView("工作性质", null, "取消", null,new String[]{"实习","全职"},
                        this, AlertView.Style.ActionSheet, new OnItemClickListener(){
                    public void onItemClick(Object o,int position){
                        if (position ==0){
                            tv1.setText("实习");
                            xz = "实习";
                        }else if (position ==1){
                            tv1.setText("全职");
                            xz = "全职";
                        }
                    }
                }).setCancelable(true).show();
                break;
            case R.id.qzyx_tv5:
                // This sheet has no cancel button, only the salary items; the bound check still
                // keeps an unexpected position from indexing past moneys.
                new AlertView("期望薪金", null,null, null,moneys,
                        this, AlertView.Style.ActionSheet, new OnItemClickListener(){
                    public void onItemClick(Object o,int position){
                        if (position <moneys.length){
                            tv5.setText(moneys[position]);
                            xj = moneys[position];
                        }
                    }
                }).setCancelable(true).show();
                break;
            case R.id.qzyx_tv6:
                new AlertView("工作状态", null,"取消", null,nowstatus,
                        this, AlertView.Style.ActionSheet, new OnItemClickListener(){
                    public void onItemClick(Object o,int position){
                        //取消按钮的position为-1
                        if (position >= 0 && position < nowstatus.length){
                            tv6.setText(nowstatus[position]);
                            status = nowstatus[position];
                        }
                    }
                }).setCancelable(true).show();
                break;
            default:
                break;
        }
    }
}

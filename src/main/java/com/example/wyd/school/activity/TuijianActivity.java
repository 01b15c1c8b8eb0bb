/*
 * Shows the user's referral earnings and offers three actions: open the money detail screen, open
 * XJActivity, or share an invitation through the Tencent QQ SDK. getData posts the user id to
 * Constant.GETMONEYINFO and stores the reply's all, code, num, kt, yj and js strings in fields.
 * Four of them are displayed and three are passed on to MoneyActivity. Until that reply arrives
 * the fields are null, so a tap on the money button before then sends null extras.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.BaseUiListener;
import com.example.wyd.school.Utils.Constant;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class TuijianActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout but1;
    private LinearLayout but2;
    /**
     * Total earnings, shown with a unit suffix and passed to MoneyActivity as "zsy".
     */
    private String all;
    private String yj;
    /**
     * Passed to MoneyActivity as "ktx"; it is not displayed here.
     */
    private String kt;
    private String num;
    private String js;
    private TextView tv_money;
    private TextView tv_num;
    private TextView tv_js;
    private TextView tv_code;
    /**
     * Referral code, shown after a fixed label prefix.
     */
    private String code;
    private Tencent mTencent;
    private TextView tv_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuijian);
        initView();
        getData();

    }

    private void getData() {
        RequestParams params=new RequestParams(Constant.GETMONEYINFO);
        params.addBodyParameter("uid",App.UserSp.getString("id"));
        // Only onSuccess updates the screen; onCacheSuccess is empty, so cached data is never
        // shown.
        XutilsCacheGet(params, new CacheComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                JSONObject data=object.getJSONObject("data");
                all=data.getString("all");
                code=data.getString("code");
                num=data.getString("num");
                kt=data.getString("kt");
                yj=data.getString("yj");
                js=data.getString("js");
                // Values are shown exactly as the server sends them, with unit suffixes appended;
                // for example, all "12.5" displays as 12.5 followed by the currency suffix.
                tv_money.setText(all+"元");
                tv_num.setText(num+"人");
                tv_js.setText(js);
                tv_code.setText("推荐码："+code);
            }

            @Override
            public void onCacheSuccess(JSONObject object) throws JSONException {

            }
        });
    }

    private void initView() {
        // The instance is created once in initView and reused by every share tap.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

        but1 = (LinearLayout) findViewById(R.id.tuijian_but1);
        but2 = (LinearLayout) findViewById(R.id.tuijian_but2);
        but1.setOnClickListener(this);
        but2.setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tuijian_tv_money);
        tv_num = (TextView) findViewById(R.id.tuijian_tv_num);
        tv_js = (TextView) findViewById(R.id.tuijian_tv_js);
        tv_code = (TextView) findViewById(R.id.tuijian_tv_code);
        tv_commit=(TextView)findViewById(R.id.tuijian_commit);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tuijian_but1:
                // All three extras are fields set by getData's reply.
                Intent money=new Intent(this,MoneyActivity.class);
                money.putExtra("zsy",all);
                money.putExtra("ktx",kt);
                money.putExtra("yj",yj);
                startActivity(money);
                break;
            case R.id.tuijian_but2:
                Intent intent = new Intent(this, XJActivity.class);
                startActivity(intent);
                break;
            case R.id.tuijian_commit:
                onClickAppShare();
                break;
        }
    }

    /**
     * Builds the share bundle with a fixed title, summary, image and app name, and hands it to
     * mTencent.shareToQQ.
     */
    private void onClickAppShare() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 6);
        params.putString("title" , "招生直通车");
        params.putString("summary" , "您的好友邀请您招生啦..");
        params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
        params.putString("appName" , "招生直通车");


        // BaseUiListener receives the share result; this screen does nothing else with it.
        mTencent.shareToQQ(this, params,  new BaseUiListener());
    }


}

/*
 * Shows an HTML page fetched for the user's school in a WebView; both the title and the request
 * type come from the static SchoolServiceActivity.webtype. onCreate calls initView before getData
 * because the request callback writes into webView. The response's "data" string goes through
 * CropUtils.getNewContent and is loaded as UTF-8 HTML.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.LogUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.CropUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BanGongTelActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private WebView webView;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ban_gong_tel);
        initView();
        getData();
    }

    private void getData() {

        JSONObject object = new JSONObject();
        try {
            object.put("sid", App.UserSp.getString("sid"));
            // The type sent is the same static webtype that picks the title, so both follow the
            // value set before this screen opened.
            object.put("type", SchoolServiceActivity.webtype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsPost(Constant.GETSCHOOLTEL, object.toString(), new BaseActivity.ComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                String data = object.getString("data");
                LogUtils.i(data);
                // With a null base URL, relative links in the returned HTML have no page to
                // resolve against.
                webView.loadDataWithBaseURL(null, CropUtils.getNewContent(data), "text/html", "UTF-8", null);


            }
        });

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.bangong_back);
        webView = (WebView) findViewById(R.id.bangong_web);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.bangong_tv);
        WebSettings mWebSettings = webView.getSettings();
        //启用JavaScript
        mWebSettings.setJavaScriptEnabled(true);


        // Returning true after loadUrl keeps every followed link inside this WebView instead of
        // handing it to a browser.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//如果此方法返回true。那么当我们触碰webview上的链接时，或者是重定向点击出的链接都不会用浏览器打开，直接会在WebView上面打开。
                view.loadUrl(url);
                return true;
            }
        });

        // Values 1 to 4 each set a title; any other value leaves the title text from the layout.
        if(SchoolServiceActivity.webtype==1){
            tv_title.setText("办公电话");
        }else if(SchoolServiceActivity.webtype==2){
            tv_title.setText("学校校历");
        }else if(SchoolServiceActivity.webtype==3){
            tv_title.setText("教室查询");
        }else if(SchoolServiceActivity.webtype==4){
            tv_title.setText("值班电话");
        }






    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The back icon only finishes the screen; there is no in-page history navigation.
            case R.id.bangong_back:
                finish();
                break;
            default:
                break;
        }

    }


}

/*
 * Fetches an HTML page for the user's school and shows it in a WebView. An intent type of 2 adds a
 * type parameter and changes the title. initView must run before getData, because getData reads
 * the type that initView stores.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.CropUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class FengguangActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private WebView webView;
    private TextView tv_title;
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fengguang);
        initView();
        getData();
    }
    private void getData() {
        RequestParams params = new RequestParams(Constant.GETFJ);
        // The school id comes from App.UserSp under "sid".
        params.addBodyParameter("sid", App.UserSp.getString("sid"));
        // Only type 2 sends a type parameter; any other type sends just sid and keeps the layout's
        // title.
        if (type == 2){
            params.addBodyParameter("type",""+type);
            tv_title.setText("奖助政策");
        }
         // Only a fresh reply is shown; onCacheSuccess is empty, so a cached reply changes
         // nothing.
         XutilsCacheGet(params, new CacheComBack() {
            @Override
            public void onSuccess(JSONObject object) throws JSONException {
                String content = object.getString("data");
                // The "data" string is passed through CropUtils.getNewContent and loaded with a
                // null base URL.
                webView.loadDataWithBaseURL(null,CropUtils.getNewContent(content), "text/html",  "UTF-8",null);
            }
             @Override
             public void onCacheSuccess(JSONObject object) throws JSONException {
             }
         });

    }

    private void initView() {
        type = getIntent().getExtras().getInt("type");
        iv_back = (ImageView) findViewById(R.id.fg_back);
        tv_title = (TextView) findViewById(R.id.fengguang_title);
        iv_back.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.fegnguang_web);
        // JavaScript is enabled so that scripts in the loaded page run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fg_back:
                finish();
                break;
        }
    }
}

/*
 * Shows one piece of content in a WebView. The launching intent supplies content plus an optional
 * title and title2, and initView checks content to decide whether to load it as a page address or
 * as an HTML fragment. Only the address case gets a share button, which passes the address and the
 * title to the QQ share call through the Tencent instance created in initView.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.RegexUtils;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseUiListener;
import com.example.wyd.school.Utils.CropUtils;
import com.tencent.tauth.Tencent;

public class HtmlActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView   webView;
    private TextView tv_title,tv_title2;
    private ImageView iv_back, iv_share;
    private String    title,title2;
    /**
     * Holds either a URL or an HTML fragment. onCreate reads it before initView, because initView
     * branches on it.
     */
    private String content;
    private Tencent mTencent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        content = getIntent().getExtras().getString("content");
        initView();
    }
    private void initView() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        title = getIntent().getExtras().getString("title", null);
        title2 = getIntent().getExtras().getString("title2", null);
        iv_back = (ImageView) findViewById(R.id.html_back);
        iv_back.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web_content);
        tv_title = (TextView) findViewById(R.id.html_title);
        tv_title2 = (TextView) findViewById(R.id.html_title2);
        iv_share = (ImageView) findViewById(R.id.html_share);
        // With a title, the second bar text defaults to a fixed label, and a non-null title2 then
        // replaces it; title "A" with title2 "B" shows A and B.
        if (title != null) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
            tv_title2.setText("新闻详情");
        }
        if (title2!=null){
            tv_title2.setText(title2);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Each clicked link is loaded in this same view and true is returned, so navigation stays
        // inside the activity instead of going to another app.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        if (RegexUtils.isURL(content)) {
            webView.loadUrl(content);
            iv_share.setVisibility(View.VISIBLE);
            iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickShare();
                }
            });
        } else {
            // Content that is not a URL is treated as markup: CropUtils.getNewContent processes
            // it, it is rendered as UTF-8 HTML with no base URL, and the share button is never
            // wired.
            webView.loadDataWithBaseURL(null, CropUtils.getNewContent(content), "text/html", "UTF-8", null);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.html_back://返回
                finish();
                break;
        }
    }
    private void onClickShare() {
        Bundle params = new Bundle();
        // This runs only from the URL branch, so targetUrl is content that passed the isURL check.
        // The title falls back to a fixed text when none was passed.
        params.putInt("req_type", 1);
        if (title != null) {
            params.putString("title", title);
        } else {
            params.putString("title", "内容详情");
        }
        params.putString("summary", "内容摘要");
        params.putString("targetUrl", content);
        params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
        params.putString("appName", "招生直通车");
        mTencent.shareToQQ(HtmlActivity.this, params, new BaseUiListener());
    }
}

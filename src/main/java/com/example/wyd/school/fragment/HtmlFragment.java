package com.example.wyd.school.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.wyd.school.R;
import com.example.wyd.school.Utils.CropUtils;

/**
 * 文章列表详情html加载
 */
@SuppressLint("ValidFragment")
public class HtmlFragment extends Fragment {

    private String content;

    /**
     * The content is passed through the constructor, which is why ValidFragment is suppressed.
     */
    public HtmlFragment(String content) {
        this.content=content;
    }

    private WebView web;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.fragment_html,null);

        web= (WebView) view.findViewById(R.id.fragment_web);
        // The content goes through CropUtils.getNewContent before loading. The base URL is null,
        // so relative links resolve against about:blank.
        web.loadDataWithBaseURL(null, CropUtils.getNewContent(content),"text/html","UTF-8",null);
        return view;
    }
}

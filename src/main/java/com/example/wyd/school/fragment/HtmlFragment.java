/*
 * Shows one HTML string in a WebView. The content is read from the arguments, passed through
 * CropUtils.getNewContent, and loaded as UTF-8 text/html with no base URL. The view is inflated
 * anew on every onCreateView.
 */
package com.example.wyd.school.fragment;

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
public class HtmlFragment extends Fragment {

    /**
     * Public no-argument constructor for when the framework re-creates the fragment. The content
     * then comes from the restored arguments.
     */
    public HtmlFragment() {
    }

    /**
     * The content travels in the arguments, so a fragment restored by the framework shows it too.
     */
    public HtmlFragment(String content) {
        Bundle args=new Bundle();
        args.putString("content",content);
        setArguments(args);
    }

    private WebView web;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.fragment_html,null);

        web= (WebView) view.findViewById(R.id.fragment_web);
        web.loadDataWithBaseURL(null, CropUtils.getNewContent(getArguments().getString("content")),"text/html","UTF-8",null);
        return view;
    }
}

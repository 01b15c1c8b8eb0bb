package com.example.wyd.school.Utils;

import android.support.v4.app.Fragment;

import org.xutils.http.RequestParams;

/** Base of fragments that load with a GET; replies arrive parsed, as in BaseActivity. */
public class BaseFragment extends Fragment {

    public interface CacheComBack extends BaseActivity.CacheComBack {
    }

    public void XutilsGet(RequestParams params, CacheComBack comBack) {
        BaseActivity.XutilsCacheGet(params, comBack);
    }
}

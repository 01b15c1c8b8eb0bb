/*
 * Implements the QQ share listener so each outcome (done, failed, cancelled) shows its own short
 * toast.
 */
package com.example.wyd.school.Utils;

import com.blankj.utilcode.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** Answers a QQ share with a toast. */
public class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object o) {
        ToastUtils.showShortToast("分享成功");
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtils.showShortToast("分享失败");
    }

    @Override
    public void onCancel() {
        ToastUtils.showShortToast("取消分享");
    }
}

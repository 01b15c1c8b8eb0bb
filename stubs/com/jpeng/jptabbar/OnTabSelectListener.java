// Stand-in for JPTabBar 1.x's tab listener.
package com.jpeng.jptabbar;

import android.view.View;

public interface OnTabSelectListener {
    void onTabSelect(int index);

    void onClickMiddle(View middleBtn);
}

package com.example.wyd.school.activity;

import android.os.Bundle;
import android.view.View;

import com.example.wyd.school.Utils.Constant;

/**
 * 跳蚤市场发布: the lost-and-found form without the 失物/寻物 choice (type 0), posted to ADDTC.
 */
public class EditTsActivity extends EditLFActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = Constant.ADDTC;
        type = 0;
        tv_title.setText("发布闲置物品");
        rg.setVisibility(View.GONE);
    }
}

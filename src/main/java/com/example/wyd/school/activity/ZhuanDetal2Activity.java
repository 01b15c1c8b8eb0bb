package com.example.wyd.school.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.wyd.school.R;

/**
 * A job fair's page: ZhuanDetailActivity with the fair's id as its GETENTER id and its name as the
 * title.
 */
public class ZhuanDetal2Activity extends ZhuanDetailActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("eid", getIntent().getStringExtra("id"));
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.zhuan_title)).setText(getIntent().getStringExtra("title"));
    }
}

/*
 * Guide screen whose single start button closes it.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.wyd.school.R;

/**
 * 引导页: shown once, on the first start.
 */
public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // guide_start is the only view given this listener, so any click here means "start".
        finish();
    }
}

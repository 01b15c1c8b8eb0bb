/*
 * Static user-agreement page whose back button closes it.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.wyd.school.R;

/**
 * 用户服务协议
 */
public class SysArtActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_art);
        findViewById(R.id.sysart_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only sysart_back is wired to this listener.
        finish();
    }
}

/*
 * Hosts WorkQunFragment in the xx_ll container. A back button closes the screen, and the xx_txl
 * view opens TongXunluActivity. It extends AppCompatActivity directly rather than BaseActivity,
 * which the other screens here use.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.wyd.school.R;
import com.example.wyd.school.fragment.WorkQunFragment;

public class XiaoxinstuActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back;
    private WorkQunFragment fragment;
    private FragmentManager fragmentManager;
    /**
     * Holds the transaction committed in initView; a FragmentTransaction can be committed only
     * once, so any later fragment change needs a new beginTransaction.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoxinstu);

        initView();

    }

    private void initView () {
        iv_back = (ImageView) findViewById(R.id.xx_back);
        iv_back.setOnClickListener(this);
        findViewById(R.id.xx_txl).setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new WorkQunFragment();
        // replace leaves this fragment as the only one in the xx_ll container.
        fragmentTransaction.replace(R.id.xx_ll, fragment).commit();

    }

    @Override
    public void onClick (View view) {
        switch (view.getId()) {
            case R.id.xx_back:
                finish();
                break;
            case R.id.xx_txl:
                startActivity(new Intent(this, TongXunluActivity.class));
                break;
        }
    }
}

/*
 * Shows collected and signed-up items in a tabbed pager with part-time and full-time tabs.
 * initView copies the "table" int from the launching intent into the static table before
 * SaBAdapter is created, then links the tabs to the pager.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.wyd.school.R;
import com.example.wyd.school.adapter.SaBAdapter;

/**
 * 收藏和报名
 */
public class ShouAndBaoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so other classes see the value from the most recent launch.
     */
    public static int table;
    private TabLayout tabLayout;
    private SaBAdapter adapter;
    private ImageView iv_back;
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_and_bao);
        initView();
    }

    private void initView() {
        Bundle bundle=getIntent().getExtras();
        // getExtras() must return a bundle here, so this activity has to be started with extras; a
        // missing "table" key gives 0.
        table=bundle.getInt("table");
        iv_back=(ImageView) findViewById(R.id.sab_back);
        iv_back.setOnClickListener(this);
        tabLayout=(TabLayout)findViewById(R.id.sab_tabbar);
        viewPager = (ViewPager) findViewById(R.id.sab_viewpager);
        tabLayout.addTab(tabLayout.newTab().setText("兼职"));
        tabLayout.addTab(tabLayout.newTab().setText("全职"));
        adapter=new SaBAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sab_back:
                finish();
                break;
            default:
                break;
        }
    }
}

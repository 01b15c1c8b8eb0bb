/*
 * Shows the screen for adding friends. Tapping the search box slides the whole layout up until the
 * box reaches the top, then opens AddListActivity for a result with no transition. When that
 * result comes back, the layout slides down again. The second text view opens CreateQunActivity.
 * The offset y is shared between onClick and onActivityResult, so the return slide reverses the
 * distance used going up.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wyd.school.R;

public class FriendAddActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv1,tv2,tv3;
    private EditText et;
    private View view;
    /**
     * Offset in pixels of the search box from its parent's top, saved for the return animation.
     */
    private int y;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add);
        initView();
    }

    private void initView() {
        tv1 = (TextView) findViewById(R.id.add_tv1);
        tv2 = (TextView) findViewById(R.id.add_tv2);
        tv3 = (TextView) findViewById(R.id.add_tv3);
        view = findViewById(R.id.activity_friend_add);
        iv_back = (ImageView) findViewById(R.id.add_back);
        et = (EditText) findViewById(R.id.add_et);
        iv_back.setOnClickListener(this);
        et.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_back:
                finish();
                break;
            case R.id.add_et:
                // getTop is relative to the parent; a top of 300 px moves the layout up 300 px, so
                // the box ends at the parent's top.
                y = et.getTop();
                TranslateAnimation animation = new TranslateAnimation(0,0,0,-y);
                animation.setDuration(200);
                // fillAfter keeps the layout in its moved position after the 200 ms slide while
                // the next screen opens.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(FriendAddActivity.this,AddListActivity.class);
                        startActivityForResult(intent,1000);
                        // Passing 0 for both animations turns off the transition, so the new
                        // screen simply replaces this one.
                        overridePendingTransition(0,0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // slide the whole layout up, as onActivityResult slides it back down
                this.view.startAnimation(animation);
                break;
            case R.id.add_tv2:
                Intent intent = new Intent(this,CreateQunActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers the slide back, but only for request 1000.
        if(requestCode == 1000){
            // Runs from -y back to 0 over 520 ms, undoing the upward slide.
            TranslateAnimation animation = new TranslateAnimation(0,0,-y,0);
            animation.setDuration(520);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }
}

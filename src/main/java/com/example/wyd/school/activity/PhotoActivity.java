/*
 * Full-size view of a picture. The intent's "photo" extra holds the image URL, which the
 * SimpleDraweeView loads; the back button closes the screen.
 */
package com.example.wyd.school.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

/** A post's picture (extra "photo", its URL) shown whole. */
public class PhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        SimpleDraweeView sdv = (SimpleDraweeView) findViewById(R.id.photo_dv);
        // The extra must be the URL string itself. It is parsed unchanged into a Uri.
        sdv.setImageURI(Uri.parse(getIntent().getStringExtra("photo")));
        findViewById(R.id.photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

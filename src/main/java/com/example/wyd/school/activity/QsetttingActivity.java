/*
 * Shows the settings layout; nosee takes the clicked View, as a click handler does, and opens
 * OnSeeActivity with no extras.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.wyd.school.R;

public class QsetttingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qsettting);
    }

    public void nosee(View view) {
        Intent intent=new Intent(this,OnSeeActivity.class);
        startActivity(intent);
    }
}

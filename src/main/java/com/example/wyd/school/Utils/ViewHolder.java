package com.example.wyd.school.Utils;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/** The views of a list row, shared by the app's adapters. */
public class ViewHolder {
    public ImageView iv1;
    public TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7;
    public SimpleDraweeView sdv1, sdv2;
    public LinearLayout ll1, ll2;
}

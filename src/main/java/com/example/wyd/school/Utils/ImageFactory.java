package com.example.wyd.school.Utils;

import android.graphics.Bitmap;

/** Scales a picture to a given size. */
public class ImageFactory {

    public Bitmap ratio(Bitmap image, float pixelW, float pixelH) {
        return Bitmap.createScaledBitmap(image, (int) pixelW, (int) pixelH, true);
    }
}

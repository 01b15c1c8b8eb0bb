/*
 * Gets a square photo for upload under the app's private head folder. openTakePhoto has the camera
 * write a temp file, and cropPhoto has a crop app write a fixed output file. The caller reads the
 * results from both requests and passes the final bitmap to setPicToSD, which stores it under a
 * fresh name. Both requests share the uri helper, which creates the folder and wraps a file in a
 * content URI that other apps can write to.
 */
package com.example.wyd.school.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo for an upload: the camera (request 0) writes headpath/longtimename, the crop (request 2)
 * writes headpath/photo.png, and setPicToSD keeps the result in the file named by filename.
 */
public class CropUtils {
    /**
     * Computed once when the class loads, so App.context must be set before CropUtils is first
     * touched.
     */
    public static String headpath = new File(App.context.getFilesDir(), "head").getPath();
    public static final String longtimename = "tmp.png";
    /**
     * Stays null until a setPicToSD call succeeds, and keeps the previous path if a later write
     * fails.
     */
    public static String filename;

    public static void openTakePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri(activity, longtimename));
        // The grant flags let the camera app write the private file behind the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast("没有找到相机");
        }
    }

    public static void cropPhoto(Activity activity, Uri uri) {
        Uri out = uri(activity, "photo.png");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Output is 150 by 150 px with a 1:1 aspect ratio, so the result is always square.
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        // With return-data false the crop app writes to the output URI instead of putting the
        // bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        // The output URI is also placed in the ClipData so the read and write grants below cover
        // it.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, out));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast("没有找到裁剪程序");
        }
    }

    /** Saves the picture under a new name, which filename then holds, and gives it back. */
    public static Bitmap setPicToSD(Bitmap bitmap) {
        // The current-millis name keeps each save distinct, so earlier pictures are not
        // overwritten.
        File file = new File(headpath, System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            filename = file.getPath();
        } catch (IOException e) {
            LogUtils.i(e);
        }
        return bitmap;
    }

    /** HTML for a WebView, scaled to the screen with pictures no wider than it. */
    public static String getNewContent(String html) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto}</style></head><body>" + html + "</body></html>";
    }

    private static Uri uri(Activity activity, String name) {
        File dir = new File(headpath);
        dir.mkdirs();
        // The authority must match the FileProvider declared for the app, or getUriForFile throws.
        return FileProvider.getUriForFile(activity, "com.example.wyd.school.fileprovider", new File(dir, name));
    }
}

/*
 * Reads a whole file into memory and returns it as one-line Base64, or null if reading fails.
 */
package com.example.wyd.school.Utils;

import android.util.Base64;

import com.blankj.utilcode.utils.LogUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** A picture file as the Base64 text that the JSON bodies carry. */
public class MyBitmapUtils {

    public static String getFileToByte(File file) {
        try {
            // The array is sized from the file length, and readFully fills it exactly.
            byte[] bytes = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(bytes);
            in.close();
            // NO_WRAP leaves out line breaks, so the text can sit in a JSON string as one line.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtils.i(e);
            return null;
        }
    }
}

/*
 * Sums the byte sizes of the internal and external cache folders into a readable string, and gives
 * the haversine distance between two points given longitude first.
 */
package com.example.wyd.school.Utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/** Cache size of the app, and the distance between two places. */
public class DataCleanUtils {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    private static long getFolderSize(File file) {
        // A null folder gives 0. A plain file lists null, so it counts its own length, and folders
        // recurse over their children.
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    /** Great-circle distance in kilometres. */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        // 6371 km is the mean Earth radius. For example, one degree of latitude apart gives dLat ≈
        // 0.017453 and a ≈ 7.615e-5, so the result is about 111.19 km.
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }
}

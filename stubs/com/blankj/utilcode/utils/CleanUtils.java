// Stand-in for blankj utilcode CleanUtils: empties the app's internal cache directory.
package com.blankj.utilcode.utils;

import java.io.File;

public class CleanUtils {
    public static boolean cleanInternalCache() {
        return deleteContents(Utils.context.getCacheDir());
    }

    private static boolean deleteContents(File dir) {
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) ok &= deleteContents(f);
                ok &= f.delete();
            }
        }
        return ok;
    }
}

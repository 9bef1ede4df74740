package com.tencent.tbs.ug.core.logging;

import android.util.Log;

import java.io.File;

/**
 * Makes sure a log file and its directory exist before lines are appended to it.
 */
public class LogFileHelper {

    private static final String TAG = "LogFileHelper";

    /**
     * Creates the file's directory and the empty file when they are missing. Returns whether the
     * file exists afterwards; false for null.
     */
    public static boolean prepare(File file) {
        if (file == null) {
            return false;
        }
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (Exception e) {
            Log.d(TAG, "prepare " + file, e);
            return false;
        }
    }
}

package com.mirono.constants;

import android.os.Environment;

/** The app's folders under external storage; PROJECT_DIR and TMP_DIR take a name appended. */
public class Path {
    public static final String APP_STORAGE = Environment.getExternalStorageDirectory().getPath() + "/MiroNo/";
    public static final String ICON_SAVE_DIR = APP_STORAGE + "icon/";
    public static final String PROJECT_DIR = APP_STORAGE + "project/";
    public static final String TMP_DIR = APP_STORAGE + "tmp/";
}

package com.tencent.tbs.ug.core.tbsenv;

import android.content.Context;
import android.util.Log;

import com.tencent.tbs.ug.core.TbsServiceProxy;

import java.io.File;

/**
 * Keeps the record of the last QQ Browser APK the plug-in installed: its path, size and time, in
 * the preferences "tbs_ug_apk_install".
 */
public class ApkInstallManager {
    private static final String TAG = "ApkInstallManager";
    public static final String PREFS = "tbs_ug_apk_install";
    private static final ApkInstallManager INSTANCE = new ApkInstallManager();

    public static ApkInstallManager getInstance() {
        return INSTANCE;
    }

    public void onApkInstalled(File apkFile) {
        Log.d(TAG, "onApkInstalled: " + apkFile);
        TbsServiceProxy.getInstance().getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("path", apkFile.getAbsolutePath())
                .putLong("size", apkFile.length())
                .putLong("time", System.currentTimeMillis())
                .apply();
    }
}

package com.tencent.tbs.ug.core.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

/**
 * Makes the receiver that waits for an install of the given type.
 */
public class InstallReceiverFactory {
    private static final String TAG = "InstallReceiverFactory";
    /** Waits for the system's package-added broadcast. */
    public static final int TYPE_PACKAGE_ADDED = 0;
    /** How long the user has for the system installer's steps. */
    public static final long INSTALL_TIMEOUT_MS = 5 * 60 * 1000;

    /**
     * A new receiver for TYPE_PACKAGE_ADDED; null for any other type.
     */
    public static IInstallReceiver getInstallReceiver(int type) {
        return type == TYPE_PACKAGE_ADDED ? new PackageAddedReceiver() : null;
    }

    /**
     * Hears the package added once: onReplace when it replaced an installed one, else
     * onInstallComplete; onInstallTimeout when nothing comes in INSTALL_TIMEOUT_MS.
     */
    private static class PackageAddedReceiver extends BroadcastReceiver implements IInstallReceiver, Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Context context;
        private String packageName;
        private IInstallCallback callback;
        private File oldFile;

        @Override
        public void registerReceiver(Context context, String packageName, IInstallCallback callback) {
            this.context = context;
            this.packageName = packageName;
            this.callback = callback;
            oldFile = apkOf(packageName);
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
            handler.postDelayed(this, INSTALL_TIMEOUT_MS);
        }

        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent.getData() == null || !packageName.equals(intent.getData().getSchemeSpecificPart())) {
                return;
            }
            finish();
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                callback.onReplace(oldFile, apkOf(packageName));
            } else {
                callback.onInstallComplete();
            }
        }

        @Override
        public void run() {
            finish();
            callback.onInstallTimeout();
        }

        private void finish() {
            handler.removeCallbacks(this);
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "finish: ", e);
            }
        }

        /** The installed package's APK, or null when it isn't installed. */
        private File apkOf(String pkg) {
            try {
                return new File(context.getPackageManager().getApplicationInfo(pkg, 0).sourceDir);
            } catch (Exception e) {
                return null;
            }
        }
    }
}

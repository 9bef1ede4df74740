package com.tencent.tbs.ug.core.framework;

import android.content.Context;

/**
 * Waits for a package to be installed and tells the callback.
 */
public interface IInstallReceiver {

    void registerReceiver(Context context, String packageName, IInstallCallback callback);
}

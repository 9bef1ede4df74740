package com.tencent.tbs.ug.core.framework;

import android.content.Context;

import java.io.File;

/**
 * Installs an APK through the host and tells the callback how the install ends.
 */
public interface IInstaller {

    void startInstall(Context context, File apkFile, int type, IInstallCallback callback);

    void callBackWhenInstalled(String packageName, int type, IInstallCallback callback);

    IInstallReceiver getInstallReceiver(int startType);
}

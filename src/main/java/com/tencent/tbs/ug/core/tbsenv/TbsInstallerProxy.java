/*
 * Sends an APK install request to one of two installers and, when a callback is given, reports the
 * start and waits for the install through a receiver chosen by type. startInstall first reads the
 * package name from the file, and an unreadable name ends the call with a timeout callback before
 * anything is installed. The provider is fetched once when the class loads, and on each call it
 * decides whether its own installer or the service proxy runs the install. The caller's callback
 * is wrapped so that a finished install of one specific package is also passed to the APK install
 * manager. callBackWhenInstalled registers the same kind of receiver without installing anything.
 */
package com.tencent.tbs.ug.core.tbsenv;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tbs.reader.ReaderService;
import com.tencent.tbs.reader.service.ITbsCommonNewProvider;
import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.framework.IInstallCallback;
import com.tencent.tbs.ug.core.framework.IInstallReceiver;
import com.tencent.tbs.ug.core.framework.IInstaller;
import com.tencent.tbs.ug.core.framework.InstallReceiverFactory;

import java.io.File;

import mt.LogHelper;

public class TbsInstallerProxy implements IInstaller {

    private static final String TAG = "TbsInstallerProxy";
    /**
     * Eagerly created singleton, and getInstance is the only way to reach it.
     */
    private static TbsInstallerProxy INSTANCE = new TbsInstallerProxy();
    /**
     * Looked up once in the static block, and every startInstall call reads isCommonNew from it.
     */
    private static ITbsCommonNewProvider commonNewProvider;

    private static class InstallCallbackWrapper implements IInstallCallback {

        IInstallCallback callback;
        /**
         * Kept so that onInstallComplete can read the package name from the installed file.
         */
        File apkFile;

        /**
         * Only startInstall builds this wrapper, and only with a non-null callback, so the null
         * checks below never fail in practice.
         */
        InstallCallbackWrapper(File apkFile, IInstallCallback callback) {
            this.apkFile = apkFile;
            this.callback = callback;
        }

        @Override
        public void onInstallStart() {
            if (callback != null) {
                callback.onInstallStart();
            }
        }

        @Override
        public void onInstallTimeout() {
            if (callback != null) {
                callback.onInstallTimeout();
            }
        }

        @Override
        public void onReplace(File oldFile, File newFile) {
            if (callback != null) {
                callback.onReplace(oldFile, newFile);
            }
        }

        @Override
        public void onInstallComplete() {
            if (callback != null) {
                // The package name is read again from the file when the install completes instead
                // of being passed in.
                String packageName = UgUtils.getPackageName(apkFile);
                LogHelper.log(packageName);
                // Only this package's completion is reported to ApkInstallManager, and other
                // packages go straight to the caller.
                if ("com.tencent.mtt".equals(packageName)) {
                    ApkInstallManager.getInstance().onApkInstalled(apkFile);
                }
                callback.onInstallComplete();
            }
        }
    }

    static {
        commonNewProvider = ReaderService
                .get(ITbsCommonNewProvider.class);
    }

    private TbsInstallerProxy() {

    }

    public static TbsInstallerProxy getInstance() {
        return INSTANCE;
    }

    @Override
    public void startInstall(Context context, File apkFile, int type, IInstallCallback callback) {
        // A null or missing file returns silently, so no callback is made at all.
        if ((apkFile != null) && apkFile.exists()) {
            String packageName = UgUtils.getPackageName(apkFile);
            LogHelper.log(packageName);
            // With an empty package name the caller only sees onInstallTimeout, and no installer
            // is invoked.
            if (TextUtils.isEmpty(packageName)) {
                if (callback != null) {
                    callback.onInstallTimeout();
                }
                return;
            }
            if (commonNewProvider.isCommonNew()) {
                // A null callback is passed here, so progress reaches the caller only through the
                // receiver registered below.
                commonNewProvider.getInstaller().startInstall(context, apkFile, null);
            } else {
                TbsServiceProxy.getInstance().startInstall(context, apkFile);
            }
            // Without a callback the install still runs, but no receiver is registered.
            if (callback != null) {
                IInstallCallback newCallback = new InstallCallbackWrapper(apkFile, callback);
                // The start is reported synchronously right after the install is requested and
                // before the receiver exists.
                newCallback.onInstallStart();
                IInstallReceiver receiver = getInstallReceiver(type);
                if (receiver != null) {
                    // Registers with the service proxy's app context rather than the context
                    // passed in.
                    receiver.registerReceiver(TbsServiceProxy.getInstance().getAppContext(),
                            packageName, newCallback);
                }
            }
        }
    }

    @Override
    public void callBackWhenInstalled(String packageName, int type, IInstallCallback callback) {
        // The callback is not wrapped here, so completions found this way never reach
        // ApkInstallManager.
        if (!TextUtils.isEmpty(packageName) && (callback != null)) {
            IInstallReceiver receiver = getInstallReceiver(type);
            if (receiver != null) {
                receiver.registerReceiver(TbsServiceProxy.getInstance().getAppContext(), packageName,
                        callback);
            }
        }
    }

    @Override
    public IInstallReceiver getInstallReceiver(int startType) {
        return InstallReceiverFactory.getInstallReceiver(startType);
    }
}

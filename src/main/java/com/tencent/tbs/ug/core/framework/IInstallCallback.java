package com.tencent.tbs.ug.core.framework;

import java.io.File;

/**
 * Hears an install: its start, then the package added, an installed package replaced (its old
 * and new APK files), or no package in time.
 */
public interface IInstallCallback {

    void onInstallStart();

    void onInstallTimeout();

    void onReplace(File oldFile, File newFile);

    void onInstallComplete();
}

package com.tencent.tbs.reader.service;

import android.content.Context;
import android.os.Bundle;

import java.io.File;

/** Stand-in for the browser core's "common new" provider and its installer. */
public interface ITbsCommonNewProvider {

	boolean isCommonNew();

	IInstaller getInstaller();

	interface IInstaller {

		void startInstall(Context context, File apkFile, Bundle extras);
	}
}

package com.tencent.tbs.reader.service;

import android.content.Context;
import android.webkit.ValueCallback;

import com.tencent.tbs.reader.tool.IFileOperator;
import com.tencent.tbs.reader.tool.ILogging;

import java.io.File;

/** Stand-in for the browser core's tool service (the members the plug-in calls). */
public interface ITbsBaseTool {

	ILogging getLogging();

	IFileOperator getFileOperator();

	String getCurrentProcessName(Context context);

	void getAppInfo(String packageName, ValueCallback<String> callback);

	boolean qbVerifySignature(File apkFile);

	void startInstall(Context context, File apkFile);
}

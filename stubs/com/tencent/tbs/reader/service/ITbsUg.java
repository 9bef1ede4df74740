/*
 * Declares only signatures for the core services the plug-in calls, with web views and
 * back-forward lists passed as plain Object; every result depends on whichever object implements
 * it.
 */
package com.tencent.tbs.reader.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.webkit.ValueCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the browser core's main service for the plug-in (the members the plug-in calls). */
public interface ITbsUg {

	Context getAppContext();

	String getGUID();

	String getQUA2_V3();

	String getX5CoreVersion();

	String getPluginPath();

	Context newPluginContextWrapper(Context baseContext, String pluginPath);

	void postForBackgroundTasks(Runnable task);

	Object onMiscCallback(String invokeType, Map<String, Object> args);

	int getTBSGeneralFeatureSwitch(String key);

	String getTBSGeneralFeatureSwitchString(String key);

	void pullWupPreferenceByForce();

	void upLoadToBeacon(String eventName, Map<String, String> params);

	void userBehaviorStatistics(String eventName);

	String getUrl(Object webView);

	void loadUrl(Object webView, String url);

	void addJavascriptInterface(Object webView, Object object, String name);

	void removeJavascriptInterface(Object webView, String name);

	String getHistoryUrl(Object webView, int offset);

	String getHistoryItemUrl(Object backForwardList, int index);

	boolean isInMiniProgram(Object webView);

	String guessFileName(String url, String contentDisposition, String mimeType);

	String fixIllegalPath(String path);

	void fileInfoDetect(Context context, String fileName, ValueCallback<String> callback);

	boolean isDownloadInterceptSwitchMatch();

	boolean isSafeDownloadInterceptEnabled();

	int getNotifyDownloadQBCount();

	HashMap<String, Drawable> getBrowserListIcons(Context context, Intent intent, Object packageCallback);

	void openBrowserListWithQBDownloader(String url, Context context, Intent intent, File apkFile,
			String downloadUrl, String cookie, String downloadFileName, String downloadMimeType,
			String scene, String itemTitle, Map<String, Drawable> icons, Bundle bundle);

	boolean openUrlInQQBrowserWithReport(Context context, String url, String channelID, String posID, String from);
}

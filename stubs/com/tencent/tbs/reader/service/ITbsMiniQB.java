/*
 * Declares only method signatures; every result depends on whichever object implements this
 * interface.
 */
package com.tencent.tbs.reader.service;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/** Stand-in for the browser core's mini-browser service (the members the plug-in calls). */
public interface ITbsMiniQB {

	void setContext(Context context);

	int getPreferenceInt(String key, int defValue);

	String getPreference(String key);

	ArrayList<String> getDomainList(int type);

	void userBehaviorStatistics(String code, int time, boolean cache);

	void statWithBeacon(String eventCode, boolean realtime, long time, long appKey,
			HashMap<String, String> params, boolean immediately);

	void forceDomainAndPrefs(boolean isDebug);

	void sendWUPRequest(Object serviceName, Object method, byte[] jceBytes, Bundle extras);

	boolean isGuidValidate();

	byte[] getByteGuid();

	void doMultiWupRequest();

	String getQUA2();

	boolean isDebugMiniQBEnv();

	ArrayList<String> getSocketServerList();
}

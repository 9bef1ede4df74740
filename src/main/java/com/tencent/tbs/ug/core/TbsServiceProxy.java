/*
 * Collects, behind one process-wide singleton, the host operations the UG code needs. There are
 * three kinds: calls forwarded straight to an ITbsUg delegate, services looked up through
 * ReaderService, and integer switches and picked defaults kept in SharedPreferences.
 * setRealTbsService must run first, because the delegate field starts null. Direct forwards then
 * throw, while getSettingSp and getTbsSwitchSp catch the failure and yield null. Settings and
 * domain lists are fetched by asking the delegate through onMiscCallback, with a reflective lookup
 * as fallback, and the domain lists drive the host and position checks. WebViewWrapper adapts an
 * x5 or system web view to IUgWebView.
 */
package com.tencent.tbs.ug.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.tbs.reader.ReaderService;
import com.tencent.tbs.reader.service.ITbsBaseTask;
import com.tencent.tbs.reader.service.ITbsBaseTool;
import com.tencent.tbs.reader.service.ITbsBasicInfo;
import com.tencent.tbs.reader.service.ITbsUg;
import com.tencent.tbs.ug.core.framework.IUgWebView;
import com.tencent.tbs.ug.core.tbsenv.PosIdConst;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mt.LogString;

/**
 * Proxy that forwards calls to the real {@link ITbsUg} service.
 */
public class TbsServiceProxy {

    public static final String FAIL = "fail";
    private static final String TAG = "TbsServiceProxy";
    /**
     * Created eagerly when the class loads; the delegate is attached to it later through
     * setRealTbsService.
     */
    private static final TbsServiceProxy INSTANCE = new TbsServiceProxy();
    /**
     * Prefix for a stored switch string; writeStringValue appends the lower-cased key, so key
     * "UG_X" is stored as this prefix plus "ug_x".
     */
    private static final String KEY_FEATURE_SWITCH_STR_PREFIX = "key_tbs_general_feature_switch_str_";
    private static final String KEY_PICKED_DEFAULT_BROWSER = "key_tbs_picked_default_browser";
    /**
     * Companion prefix under which writeStringValue records the x5 core version current at the
     * time the matching switch string was written.
     */
    private static final String KEY_CORE_STRING_VERSION_PREFIX = "key_tbs_general_feature_switch_core_string_version_";
    /**
     * Prefix completed by a mime type, so every mime type gets its own sender entry, e.g. this
     * prefix plus "image/png".
     */
    private static final String KEY_PICKED_DEFAULT_SENDER = "key_tbs_picked_default_sender";
    /**
     * Target of every direct forward; it is null until setRealTbsService is called, and all
     * methods read it without synchronization.
     */
    private ITbsUg realTbsService;

    /**
     * Builds an explicit VIEW intent for the browser package whose data is a custom-scheme string
     * of comma-separated key=value fields. Any exception, for example a null context, is logged
     * and turns into a null return.
     */
    public Intent getOpenUrlAndDownloadInQQBrowserWithReport(Context context, boolean forceDownload,
            String url, String downloadUrl, String cookie, String downloadFileName,
            String downloadMimeType, String from, String channelID, String posID,
            String downloadScene) {
        try {
            // Each non-empty field is URL-encoded as UTF-8 so that commas inside a value cannot
            // split the field list, and "encoded=1" below marks this for the receiver. Null fields
            // are left alone, and StringBuilder.append writes them as the text "null".
            if (!TextUtils.isEmpty(url)) {
                url = URLEncoder.encode(url, "UTF-8");
                LogString.log(url);
            }
            if (!TextUtils.isEmpty(downloadUrl)) {
                downloadUrl = URLEncoder.encode(downloadUrl, "UTF-8");
                LogString.log(downloadUrl);
            }
            if (!TextUtils.isEmpty(cookie)) {
                cookie = URLEncoder.encode(cookie, "UTF-8");
                LogString.log(cookie);
            }
            if (!TextUtils.isEmpty(downloadFileName)) {
                downloadFileName = URLEncoder.encode(downloadFileName, "UTF-8");
                LogString.log(downloadFileName);
            }
            if (!TextUtils.isEmpty(downloadMimeType)) {
                downloadMimeType = URLEncoder.encode(downloadMimeType, "UTF-8");
                LogString.log(downloadMimeType);
            }

            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("mttbrowser://url=");
            urlBuilder.append(url);
            urlBuilder.append(",downloadfilename=");
            urlBuilder.append(downloadFileName);
            urlBuilder.append(",forcedownload=");
            urlBuilder.append(forceDownload ? 1 : 0);
            urlBuilder.append(",downloadcookie=");
            urlBuilder.append(cookie);
            urlBuilder.append(",downloadmimetype=");
            urlBuilder.append(downloadMimeType);
            urlBuilder.append(",downloadurl=");
            urlBuilder.append(downloadUrl);
            urlBuilder.append(",product=");
            urlBuilder.append("TBS");
            urlBuilder.append(",packagename=");
            urlBuilder.append(context.getApplicationContext().getPackageName());
            urlBuilder.append(",from=");
            urlBuilder.append(from);
            urlBuilder.append(",encoded=");
            urlBuilder.append(1);
            // Unlike the fields above, downloadScene is appended without encoding.
            urlBuilder.append(",tbs_download_scene=" + downloadScene);

            // Newer QQ Browser versions with the open framework enabled use the intent dispatcher
            final String qqPackageName = "com.tencent.mtt";
            String clsName = "com.tencent.mtt.MainActivity";
            // The dispatcher activity and the extra ActiveId field are used only when the
            // installed version code is above this threshold and the TBS_QB_OPEN_FRAMEWORK setting
            // is 1. Otherwise the main activity is targeted.
            if (UgUtils.getVersionCode(qqPackageName) > 10026140 &&
                    enableQbOpenFramework()) {
                urlBuilder.append(",ActiveId=10003");
                clsName = "com.tencent.mtt.businesscenter.intent.IntentDispatcherActivity";
            }

            String logMessage = ("openUrlInQQBrowserWithReport--StringBuilder = " + urlBuilder.toString());

            Intent intent = new Intent("android.intent.action.VIEW");
            Uri uri = null;
            // A parse failure is only logged, which leaves uri null, so the intent is still
            // returned with no data instead of the whole call failing.
            try {
                uri = Uri.parse(urlBuilder.toString());
            } catch (Exception e) {
                Log.d(TAG, "getOpenUrlAndDownloadInQQBrowserWithReport error", e);
            }

            intent.setData(uri);
            // ChannelID and PosID extras are added only when non-empty, so a receiver sees them as
            // absent rather than empty.
            if (!TextUtils.isEmpty(channelID)) {
                intent.putExtra("ChannelID", channelID);
            }
            if (!TextUtils.isEmpty(posID)) {
                intent.putExtra("PosID", posID);
            }
            intent.putExtra("FromDownloadID", "download");
            intent.setComponent(new ComponentName(qqPackageName, clsName));
            // Starting an activity from a non-activity context such as the application context
            // requires NEW_TASK on Android.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } catch (Exception e1) {
            Log.d(TAG, "getOpenUrlAndDownloadInQQBrowserWithReport error", e1);
            return null;
        }
    }

    /**
     * Returns the int setting under key as text: "-1" when the key is absent, and "" when no
     * settings store can be obtained.
     */
    public String getValue(String key) {
        String value = null;
        SharedPreferences sharedPreferences = getSettingSp();
        if (sharedPreferences != null) {
            value = String.valueOf(sharedPreferences.getInt(key, -1));
            LogString.log(value);
        } else {
            value = "";
        }
        return value;
    }

    public static TbsServiceProxy getInstance() {
        return INSTANCE;
    }

    public void addJavascriptInterface(Object webView, Object object, String name) {
        realTbsService.addJavascriptInterface(webView, object, name);
    }

    /**
     * Packs the arguments under the keys "text", "type" and "callback" for the delegate's
     * "aesEncrypt" misc call. The result comes back only through the callback, because the misc
     * call's return value is dropped.
     */
    public void aesEncrypt(String srcContent, int source, ValueCallback<String[]> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("text", srcContent);
        params.put("type", source);
        params.put("callback", callback);
        realTbsService.onMiscCallback("aesEncrypt", params);
    }

    /**
     * Yields null when the object is neither an x5 nor a system web view, so callers must check
     * the result.
     */
    public IUgWebView convertUgWebView(Object webview) {
        return WebViewWrapper.wrap(webview);
    }

    /**
     * True only when the stored value is exactly 1. An absent key reads as -1 and a missing store
     * short-circuits, so both give false, and the autoboxed result is never null. The two methods
     * below follow the same rule.
     */
    public Boolean deleteIDMappingFile() {
        SharedPreferences pref = getSettingSp();
        return pref != null && pref.getInt("DELETE_ID_MAPPING_FILE", -1) == 1;
    }

    public Boolean deleteQBNewBridgeFileContentProvider() {
        SharedPreferences pref = getSettingSp();
        return pref != null && pref.getInt("DELETE_QBNEW_BRIDGE_FILE_CP", -1) == 1;
    }

    public Boolean deleteQBNewBridgeFileFromSDCard() {
        SharedPreferences pref = getSettingSp();
        return pref != null && pref.getInt("DELETE_QBNEW_BRIDGE_FILE_SD", -1) == 1;
    }

    /**
     * Whether dark mode is enabled.
     *
     * @return true if the dark mode setting is on
     */
    public boolean enableDarkMode() {
        // Defaults to -1, so dark mode stays off until the setting is explicitly 1. A read that
        // throws, such as a value stored with another type, also gives false.
        SharedPreferences pref = getSettingSp();
        try {
            if (pref != null && pref.getInt("TBS_UG_DARK_MODE_ENABLE", -1) == 1) {
                return true;
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * Whether dark mode follows WeChat.
     *
     * @return true if dark mode follows WeChat
     */
    public boolean enableDarkModeFollowWX() {
        // Unlike enableDarkMode, the default here is 1, so an unset key means enabled. It is still
        // false when no settings store is available.
        SharedPreferences pref = getSettingSp();
        try {
            if (pref != null
                    && pref.getInt("TBS_UG_DARK_MODE_FOLLOW_WX_ENABLE", 1) == 1) {
                return true;
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * Enabled when unset (default 1). Off when the store is missing, the stored value differs from
     * 1, or the read throws.
     */
    public boolean enableDownloadIntercept() {
        SharedPreferences pref = getSettingSp();
        try {
            if (pref != null
                    && pref.getInt("TBS_UG_DOWNLOAD_INTERCEPT_ENABLE", 1) == 1) {
                return true;
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * Enables the file and video switches.
     */
    public void enableFileAndVideoSwitches() {
        // The delegate receives null arguments for this misc call.
        realTbsService.onMiscCallback("enableFileAndVideoSwitches", null);
    }

    public boolean enableNewCacheWay() {
        SharedPreferences pref = getSettingSp();
        // Default 1, so enabled when unset. This read has no try block, so a type mismatch in the
        // stored value propagates to the caller.
        return (pref != null && pref.getInt("TBS_NEW_CACHE_WAY", 1) == 1);
    }

    public boolean enableNoNetWorkShow() {
        SharedPreferences pref = getSettingSp();
        try {
            if (pref != null
                    && pref.getInt("TBS_UG_NO_NET_WORK_SHOW", 1) == 1) {
                return true;
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * Default 0, so the open framework stays off until the setting is explicitly 1.
     * getOpenUrlAndDownloadInQQBrowserWithReport reads this flag to pick its target activity.
     */
    public boolean enableQbOpenFramework() {
        SharedPreferences pref = getSettingSp();
        return (pref != null && pref.getInt("TBS_QB_OPEN_FRAMEWORK", 0) == 1);
    }

    /**
     * Starts from true and only a stored value other than 1 clears it. A missing store, an unset
     * key or a throwing read therefore all leave the button enabled.
     */
    public boolean enableRightTopButton() {
        SharedPreferences pref = getSettingSp();
        boolean enabled = true;
        if (pref != null) {
            try {
                if (pref.getInt("TBS_UG_RIGHT_TOP_BUTTON", 1) != 1) {
                    enabled = false;
                }
            } catch (Exception ignore) {

            }
        }
        return enabled;
    }

    /**
     * Returns the raw stored int instead of a boolean, so callers can tell -1, meaning unset or no
     * store, apart from any explicit value.
     */
    public int enableShowBrowserListDialog() {
        SharedPreferences pref = getSettingSp();
        int switchdata = -1;
        if (pref != null) {
            switchdata = pref.getInt("TBS_SHOW_BROWSER_LIST_DAILOG_ENABLE", -1);
        }
        return switchdata;
    }

    public boolean enableStrictApkDetect() {
        SharedPreferences pref = getSettingSp();
        return (pref != null && pref.getInt("TBS_DETECT_APK_STRICT", 0) == 1);
    }

    public boolean enableUgFramework() {
        SharedPreferences pref = getSettingSp();
        try {
            if (pref != null
                    && pref.getInt("TBS_UG_FRAMEWORK_ENABLE", 1) == 1) {
                return true;
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    public boolean enableUpdateComponent() {
        SharedPreferences pref = getSettingSp();
        // The opposite fallback to the other switches: a missing settings store counts as enabled,
        // and only a stored value other than 1 disables the update.
        return (pref == null || pref.getInt("TBS_UPDATE_COMPONENT", 1) == 1);
    }

    public void fileInfoDetect(Context context, String fileName, ValueCallback<String> callback) {
        realTbsService.fileInfoDetect(context, fileName, callback);
    }

    public String fixIllegalPath(String path) {
        return realTbsService.fixIllegalPath(path);
    }

    /**
     * Maps the GUID to a bucket from 0 to 99 with the same h*31+c polynomial that String.hashCode
     * uses; (hash << 5) - hash is hash*31. Int overflow wraps, and % keeps the sign, which abs
     * removes. Example: "ab" gives 97, then 97*31+98 = 3105, and 3105 % 100 = 5. A null or empty
     * GUID goes to bucket 0.
     */
    public int getAbTestRange() {
        String guid = getGUID();
        if (!TextUtils.isEmpty(guid)) {
            int hash = 0;
            for (int i = 0; i < guid.length(); i++) {
                hash = (((hash << 5) - hash) + guid.charAt(i));
            }
            return Math.abs(hash % 100);
        }
        return 0;
    }

    /**
     * Returns null when the ReaderService lookup or the call throws.
     */
    public String getAnroidId() {
        try {
            ITbsBasicInfo basicInfo = ReaderService.get(ITbsBasicInfo.class);
            return basicInfo.getAndroidId();
        } catch (Exception e) {
            Log.d(TAG, "getAnroidId: ", e);
            return null;
        }
    }

    public Context getAppContext() {
        return realTbsService.getAppContext();
    }

    /**
     * On failure the error is only logged, so appInfoCb may never be invoked.
     */
    public void getAppInfo(String appName, ValueCallback<String> appInfoCb) {
        try {
            ITbsBaseTool baseTool = ReaderService.get(ITbsBaseTool.class);
            baseTool.getAppInfo(appName, appInfoCb);
        } catch (Exception e) {
            Log.d(TAG, "getAppInfo error: ", e);
        }
    }

    public List<String> getBlackConfigList() {
        // Passes list type 355 through getTbsDomainList, so the result is empty rather than null
        // when nothing is found.
        return getTbsDomainList(355);
    }

    public HashMap<String, Drawable> getBrowserListIcons(Context context, Intent intent, Object packageCallback) {
        return realTbsService.getBrowserListIcons(context, intent, packageCallback);
    }

    /**
     * Reads the config refresh time from the general feature switches.
     *
     * @return the config refresh time setting
     */
    public String getConfigFreshTime() {
        return getTBSGeneralFeatureSwitchString("TBS_GET_CONFIG_FRESH_TIME");
    }

    /**
     * Builds an identity from the process name suffix and the last part of the package name.
     */
    public String getCurrentProcessIdentity() {
        // Example: process "com.example.app:remote" with package "com.example.app" gives "remote"
        // + "app" = "remoteapp". In a process name without a colon, lastIndexOf returns -1 and the
        // whole name is kept, which gives "com.example.appapp". Any exception gives null.
        try {
            Context context = getAppContext();
            ITbsBaseTool baseTool = ReaderService.get(ITbsBaseTool.class);
            String currentProcess = baseTool.getCurrentProcessName(context);
            String packageName = context.getPackageName();
            int colonIndex = currentProcess.lastIndexOf(":");
            int dotIndex = packageName.lastIndexOf(".");
            return currentProcess.substring(colonIndex + 1) + packageName.substring(dotIndex + 1);
        } catch (Exception e) {
            Log.d(TAG, "getCurrentProcessName: ", e);
            return null;
        }
    }

    /**
     * Reads which items of the file right-up menu are hidden.
     *
     * @return string
     */
    public String getFileRightUpMenuHideSettings() {
        return getTBSGeneralFeatureSwitchString("UG_FILE_RIGHTUPMENU_HIDE");
    }

    public String getGUID() {
        return realTbsService.getGUID();
    }

    /**
     * Unlike getHistoryUrl below, any Throwable from the delegate is logged and turned into null.
     */
    public String getHistoryItemUrl(Object list, int index) {
        try {
            return realTbsService.getHistoryItemUrl(list, index);
        } catch (Throwable e) {
            Log.d(TAG, "getHistoryItemUrl: ", e);
        }
        return null;
    }

    public String getHistoryUrl(Object list, int index) {
        return realTbsService.getHistoryUrl(list, index);
    }

    /**
     * Enabled when unset (default 1). False when the store is missing or the value is anything
     * other than 1.
     */
    public Boolean getIDMappingEnable() {
        SharedPreferences pref = getSettingSp();
        return pref != null && pref.getInt("UG_ID_MAPPING_ENABLE", 1) == 1;
    }

    public String getIDMappingPubKey() {
        return getTBSGeneralFeatureSwitchString("UG_ID_MAPPING_PUB_KEY");
    }

    /**
     * Builds an intent that opens the url in QQ Browser, tagged with its source.
     */
    public Intent getIntentOpenInQB(String url, String from, Point slidePoint, Point viewSize) {
        // from must be non-null, because it is compared with equals before anything else.
        Map<String, Object> params = new HashMap<>();
        if (from.equals(PosIdConst.POSID_8)) {
            url = url + "from=BDTT6";
        } else if (from.equals(PosIdConst.POSID_2)) {
            url = url + "from=fromWebviewSearch";
        }
        // The delegate's "getIntentOpenInQB" misc call expects the url under the key "urlBuilder".
        params.put("urlBuilder", url);
        Object bean = onMiscCallback("getIntentOpenInQB", params);
        // A null result from the delegate passes through as null. A non-null result must be an
        // Intent, or the cast below throws.
        if (bean == null) {
            return null;
        }
        Intent intent = (Intent) bean;
        // The channel is always the host app's package name. The slide point and view size travel
        // as Point extras, which are Parcelable.
        intent.putExtra("ChannelID", getAppContext().getPackageName());
        intent.putExtra("PosID", from);
        intent.putExtra("AnchorPoint", slidePoint);
        intent.putExtra("ContentSize", viewSize);
        return intent;
    }

    /**
     * Returns the count kept for download-QQ-Browser notifications.
     *
     * @return the count
     */
    public int getNotifyDownloadQBCount() {
        return realTbsService.getNotifyDownloadQBCount();
    }

    public String getOaidPubKey() {
        return getTBSGeneralFeatureSwitchString("UG_WRITE_OAID_PUB_KEY");
    }

    public String getPluginPath() {
        return realTbsService.getPluginPath();
    }

    public Boolean getQBNewBridgeContentProviderEnable() {
        SharedPreferences pref = getSettingSp();
        return pref != null && pref.getInt("UG_QBNEW_BRIDGE_CP_ENABLE", 1) == 1;
    }

    public String getQBNewBridgePubKey() {
        return getTBSGeneralFeatureSwitchString("UG_QBNEW_BRIDGE_PUB_KEY");
    }

    public Boolean getQBNewBridgeSDEnable() {
        SharedPreferences pref = getSettingSp();
        return pref != null && pref.getInt("UG_QBNEW_BRIDGE_SD_ENABLE", 1) == 1;
    }

    public String getQBNewBridgeSyncTimeOut() {
        return getTBSGeneralFeatureSwitchString("UG_QBNEW_BRIDGE_SYNC_TIMEOUT");
    }

    public String getQBNewBridgeexpired() {
        return (getTBSGeneralFeatureSwitchString("UG_QBNEW_BRIDGE_EXPIRED"));
    }

    public String getQUA2_V3() {
        return realTbsService.getQUA2_V3();
    }

    /**
     * Reads the SDK emergence switch.
     */
    public String getSDKEmergence() {
        return (getTBSGeneralFeatureSwitchString("UG_SDK_EMERGENCE"));
    }

    /**
     * Asks the delegate first and, if it returns null, reflectively calls
     * getInstance().getPreference() on the settings manager class. Any Throwable, including an
     * unset delegate, and any result that is not SharedPreferences give null. Nothing is cached,
     * so every switch read repeats this lookup.
     */
    public SharedPreferences getSettingSp() {
        try {
            Object obj = realTbsService.onMiscCallback("getSettingSp", null);
            if (obj == null) {
                Object psm = UgUtils.invokeStaticMethod("com.tencent.tbs.common.settings.PublicSettingManager",
                        "getInstance", new Class[0]);
                obj = UgUtils.invokeMethod(psm, "getPreference", new Class[0]);
            }
            if (obj instanceof SharedPreferences) {
                return (SharedPreferences) obj;
            }
        } catch (Throwable e) {
            Log.d(TAG, "getSettingSp", e);
        }
        return null;
    }

    /**
     * Returns -1 when the delegate throws, which callers cannot tell apart from a stored -1.
     */
    public int getTBSGeneralFeatureSwitch(String key) {
        int result = -1;
        try {
            result = realTbsService.getTBSGeneralFeatureSwitch(key);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "" only when the delegate throws. Whatever the delegate returns, null included, is
     * passed through unchanged.
     */
    public String getTBSGeneralFeatureSwitchString(String key) {
        String result = "";
        try {
            result = realTbsService.getTBSGeneralFeatureSwitchString(key);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the picked default browser from the settings.
     *
     * @return the picked browser, or an empty string
     */
    public String getTBSPickedDefaultBrowser() {
        SharedPreferences pref = getSettingSp();
        // An empty string stands both for "nothing picked" and for "no settings store".
        return pref == null ? "" : pref.getString(KEY_PICKED_DEFAULT_BROWSER, "");
    }

    /**
     * Reads the picked default sender for a mime type from the settings.
     *
     * @param mimeType the mime type
     * @return the picked sender, or an empty string
     */
    public String getTBSPickedDefaultSender(String mimeType) {
        SharedPreferences pref = getSettingSp();
        // The key is the prefix plus mimeType, so a null mimeType reads the entry ending in
        // "null".
        return pref == null ? "" : pref.getString(KEY_PICKED_DEFAULT_SENDER + mimeType, "");
    }

    /**
     * Returns the domain list of the given type, falling back to the data provider by reflection.
     *
     * @return the domain list, never null
     */
    public List<String> getTbsDomainList(int type) {

        // A fresh list is always returned, so callers never get null, only an empty list when the
        // source has nothing.
        List<String> domainList = new ArrayList<String>();
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        Object domainM = onMiscCallback("getTbsDomainList", params);
        // The reflective fallback runs only when the delegate returns null. It calls getInstance
        // with a byte argument of 0 and then getDomainList(type).
        if (domainM == null) {
            domainM = UgUtils.invokeStaticMethod("com.tencent.tbs.common.baseinfo.TbsDomainListDataProvider",
                    "getInstance", new Class[] { byte.class }, (byte) 0);
            domainM = UgUtils.invokeMethod(domainM, "getDomainList", new Class[] { int.class }, type);
        }
        // Any result that is not a List leaves the list empty. Each element is copied as its
        // toString text.
        if (domainM instanceof List<?>) {
            List<?> list = (List<?>) domainM;
            Iterator<?> it = list.iterator();
            while (it.hasNext()) {
                domainList.add(it.next().toString());
            }
        }

        return domainList;
    }

    /**
     * Same lookup order as getSettingSp, delegate first and reflective manager second, but for the
     * switch store that writeStringValue writes to.
     */
    public SharedPreferences getTbsSwitchSp() {
        try {
            Object obj = realTbsService.onMiscCallback("getTbsSwitchSharedPreference", null);
            if (obj == null) {
                Object psm = UgUtils.invokeStaticMethod("com.tencent.tbs.common.settings.PublicSettingManager", "getInstance", new Class[0]);
                obj = UgUtils.invokeMethod(psm, "getTbsSwitchSharedPreference", new Class[0]);
            }
            if (obj instanceof SharedPreferences) {
                return (SharedPreferences) obj;
            }
        } catch (Throwable e) {
            Log.d(TAG, "getSettingSp", e);
        }
        return null;
    }

    /**
     * Example: api "open", interfacename null and key "Url" give
     * "UG_BRIDGE_SETTING_OPEN_NONE_Url". api and interfacename are upper-cased, but key keeps its
     * case. A null api throws.
     */
    public String getUgBridgeSettings(String api, String interfacename, String key) {
        if (interfacename == null) {
            interfacename = "none";
        }
        return (getTBSGeneralFeatureSwitchString
                ("UG_BRIDGE_SETTING_" + api.toUpperCase() + "_" +
                        interfacename.toUpperCase() + "_" + key));
    }

    public String getUrl(Object obj) {
        return realTbsService.getUrl(obj);
    }

    public List<String> getWhiteConfigList() {

        return getTbsDomainList(356);
    }

    /**
     * Returns "" on any Throwable. writeStringValue stores this value next to the switch string.
     */
    public String getX5CoreVersion() {
        try {
            return realTbsService.getX5CoreVersion();
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns null on failure. sendUrlRequest sends this value as a header, so it can be null
     * there too.
     */
    public String gqi() {
        try {
            ITbsBasicInfo basicInfo = ReaderService.get(ITbsBasicInfo.class);
            return basicInfo.getQIMEI();
        } catch (Throwable e) {
            Log.d(TAG, "gqi: ", e);
        }
        return null;
    }

    public String guessFileName(String url, String contentDisposition, String mimeType) {
        return realTbsService.guessFileName(url, contentDisposition, mimeType);
    }

    /**
     * Whether the right-top menu is hidden for third-party apps.
     *
     * @return boolean
     */
    public boolean hideRightTopMenuThirdApp() {
        SharedPreferences pref = getSettingSp();
        // Starts from true, so the menu stays hidden unless a readable stored value other than 1
        // says otherwise.
        boolean hide = true;
        if (pref != null) {
            try {
                if (pref.getInt("TBS_UG_HIDE_RIGHT_TOP_MENU_THIRDAPP", 1) != 1) {
                    hide = false;
                }
            } catch (Exception ignore) {

            }
        }
        return hide;
    }

    /**
     * Checks whether the host contains any domain of the given list type.
     *
     * @param type the domain list type
     * @return true if a domain of the list is found in the host
     */
    public boolean ifHostContainsType(String host, int type) {
        // Uses substring matching, not suffix matching: host "notexample.com" matches the item
        // "example.com", and an empty item matches every host. A null host throws inside the try
        // and gives false.
        boolean containsHost = false;
        try {
            List<String> domainList = getTbsDomainList(type);
            for (String item : domainList) {
                if (host.contains(item)) {
                    containsHost = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return containsHost;
    }

    public boolean isDownloadFileInterceptFileTypeWhiteList(String host) {

        return ifHostContainsType(host, 116);
    }

    public boolean isDownloadFileInterceptNotAPKDomainBlackList(String host) {

        return ifHostContainsType(host, 255);
    }

    public boolean isDownloadFileInterceptWhiteList(String host) {

        return this.ifHostContainsType(host, 107);
    }

    /**
     * Whether the download intercept switch matches.
     *
     * @return boolean
     */
    public boolean isDownloadInterceptSwitchMatch() {
        return realTbsService.isDownloadInterceptSwitchMatch();
    }

    public boolean isInMiniProgram(Object webview) {
        return realTbsService.isInMiniProgram(webview);
    }

    public boolean isSafeDownloadInterceptEnabled() {
        return realTbsService.isSafeDownloadInterceptEnabled();
    }

    /**
     * A null or empty posID is never enabled. Any other posID is enabled unless it appears exactly
     * in list type 389.
     */
    public boolean isUgFrameworkPosIdEnable(String posID) {
        if (!TextUtils.isEmpty(posID)) {
            List<String> blackPosIdConfigList = getTbsDomainList(389);
            return !(blackPosIdConfigList != null && blackPosIdConfigList.contains(posID));
        }
        return false;
    }

    /**
     * Loads data into the view if it is an x5 web view.
     *
     * @param view the web view
     * @param data the data
     * @param mimeType the mime type
     * @param encoding the encoding
     */
    public void loadData(Object view, String data, String mimeType, String encoding) {
        // Views that are not IX5WebViewBase, including a system WebView, are ignored without any
        // error.
        if (view instanceof IX5WebViewBase) {
            ((IX5WebViewBase) view).loadData(data, mimeType, encoding);
        }
    }

    public void loadDataWithBaseURL(Object view, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (view instanceof IX5WebViewBase) {
            ((IX5WebViewBase) view).loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Loads a url in the real web view.
     */
    public void loadUrl(Object obj, String url) {
        realTbsService.loadUrl(obj, url);
    }

    public Context newPluginContextWrapper(Context baseContext, String soPath) {
        return realTbsService.newPluginContextWrapper(baseContext, soPath);
    }

    /**
     * Generic string-keyed channel to the delegate. Several methods here use it with null args,
     * and the meaning of each result depends on invokeType.
     */
    public Object onMiscCallback(String invokeType, Map<String, Object> args) {
        return realTbsService.onMiscCallback(invokeType, args);
    }

    public void openBrowserListWithQBDownloader(String mimeType, Context context, Intent intent, File dir,
            String title, String qbUrl, String qbFileName, String from, String scene, String channel,
            Map<String, Drawable> icons, Bundle extras) {
        realTbsService.openBrowserListWithQBDownloader(mimeType, context, intent, dir, title, qbUrl,
                qbFileName, from, scene, channel, icons, extras);
    }

    public boolean openUrlInQQBrowserWithReport(Context context, String url, String channelID, String posID, String from) {
        return realTbsService.openUrlInQQBrowserWithReport(context, url, channelID, posID, from);
    }

    public void postForBackgroundTasks(Runnable task) {
        realTbsService.postForBackgroundTasks(task);
    }

    public void pullWupPreferenceByForce() {
        realTbsService.pullWupPreferenceByForce();
    }

    public boolean qbVerifySignature(File apkFile) {
        try {
            ITbsBaseTool baseTool = ReaderService.get(ITbsBaseTool.class);
            return baseTool.qbVerifySignature(apkFile);
        } catch (Exception e) {
            Log.d(TAG, "qbVerifySignature error ", e);
            return false;
        }
    }

    public void removeJavascriptInterface(Object view, String name) {
        realTbsService.removeJavascriptInterface(view, name);
    }

    public void removeTBSPickedDefaultSender(String mimeTypes) {
        // The write is skipped when preferences are unavailable.
        SharedPreferences pref = getSettingSp();
        if (pref != null) {
            pref.edit().remove(KEY_PICKED_DEFAULT_SENDER + mimeTypes).commit();
        }
    }

    /**
     * Return codes: 0 means a request was started, -1 means the url is neither http nor https, and
     * -2 means an exception occurred. The Q-GUID, Q-UA2 and Q-QIMEI headers are added only when
     * isQQDomain(url, false) is true.
     */
    public int sendUrlRequest(String url) {
        try {
            ITbsBasicInfo basicInfo = ReaderService.get(ITbsBasicInfo.class);
            if (basicInfo.isHttpUrl(url) || basicInfo.isHttpsUrl(url)) {
                ITbsBaseTask baseTask = ReaderService.get(ITbsBaseTask.class);
                ITbsBaseTask.INetworkTask networkTask = baseTask.newNetWorkTask(url);
                if (basicInfo.isQQDomain(url, false)) {
                    String guid = basicInfo.getStrGuid();
                    String qua2 = basicInfo.getQUA2();
                    String qimei = gqi();
                    networkTask.addHeader("Q-GUID", guid);
                    networkTask.addHeader("Q-UA2", qua2);
                    networkTask.addHeader("Q-QIMEI", qimei);
                }
                // 0 means the task was started, not that the request succeeded. The outcome is
                // never reported back here.
                networkTask.start();
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
        return -1;
    }

    /**
     * Must be called before any forwarding method. Until then those methods throw, and
     * getSettingSp returns null.
     */
    public void setRealTbsService(ITbsUg service) {
        realTbsService = service;
    }

    public void setTBSPickedDefaultBrowser(String browser) {
        SharedPreferences pref = getSettingSp();
        if (pref != null) {
            // commit writes synchronously, so the value is on disk before this method returns.
            // Nothing is written when no store exists.
            pref.edit().putString(KEY_PICKED_DEFAULT_BROWSER, browser).commit();
        }
    }

    /**
     * Saves the picked default sender for a mime type.
     *
     * @param mimeTypes the mime type
     * @param browser the picked sender
     */
    public void setTBSPickedDefaultSender(String mimeTypes, String browser) {
        SharedPreferences pref = getSettingSp();
        if (pref != null) {
            pref.edit().putString(KEY_PICKED_DEFAULT_SENDER + mimeTypes, browser).commit();
        }
    }

    public void startInstall(Context context, File file) {
        try {
            ITbsBaseTool baseTool = ReaderService.get(ITbsBaseTool.class);
            baseTool.startInstall(context, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads an event to beacon.
     *
     * @param eventName event name
     * @param params event parameters
     */
    public void upLoadToBeacon(String eventName, Map<String, String> params) {
        realTbsService.upLoadToBeacon(eventName, params);
    }

    /**
     * user behavior statistics.
     *
     * @param eventName event name
     */
    public void userBehaviorStatistics(String eventName) {
        realTbsService.userBehaviorStatistics(eventName);
    }

    /**
     * Writes the switch string and the current x5 core version in one commit, both under the
     * lower-cased key, so each value stays paired with the version it was written under. Nothing
     * is written when the switch store is missing.
     */
    public void writeStringValue(String key, String value) {
        SharedPreferences sp = getTbsSwitchSp();
        if (sp != null) {
            String logMessage = "writeStringValue: getX5CoreVersion()" + getX5CoreVersion();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_CORE_STRING_VERSION_PREFIX + key.toLowerCase(), getX5CoreVersion());
            editor.putString(KEY_FEATURE_SWITCH_STR_PREFIX + key.toLowerCase(), value);
            editor.commit();
        }
    }

    /**
     * Writes to the settings store that the enable and get switch reads above use, so a value of 1
     * here turns those switches on.
     */
    public void writeValue(String key, int value) {
        SharedPreferences pref = getSettingSp();
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * Exactly one of the two fields is set by the constructors. Every method tries the x5 view
     * first and then the system view, and does nothing or returns null if neither is set.
     */
    private static class WebViewWrapper implements IUgWebView {
        private WebView webView;
        private IX5WebViewBase x5WebView;

        private WebViewWrapper(WebView wv) {
            webView = wv;
        }

        private WebViewWrapper(IX5WebViewBase wv) {
            x5WebView = wv;
        }

        /**
         * Wraps an x5 or system web view.
         *
         * @param wv the web view
         * @return the wrapper, or null if the object is no web view
         */
        public static WebViewWrapper wrap(Object wv) {
            // The x5 type is checked first, so an object that is both kinds is wrapped on the x5
            // path.
            try {
                if (wv instanceof IX5WebViewBase) {
                    return new WebViewWrapper((IX5WebViewBase) wv);
                } else if (wv instanceof WebView) {
                    return new WebViewWrapper((WebView) wv);
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void addJavascriptInterface(Object obj, String name) {
            if (x5WebView != null) {
                x5WebView.addJavascriptInterface(obj, name);
            } else if (webView != null) {
                webView.addJavascriptInterface(obj, name);
            }
        }

        @Override
        public void destroy() {
            if (x5WebView != null) {
                x5WebView.destroy();
            } else if (webView != null) {
                webView.destroy();
            }
        }

        @Override
        public String getUrl() {
            if (x5WebView != null) {
                return x5WebView.getUrl();
            } else if (webView != null) {
                return webView.getUrl();
            } else {
                return null;
            }
        }

        @Override
        public View getView() {
            if (x5WebView != null) {
                return x5WebView.getView();
            } else if (webView != null) {
                // A system WebView is itself the View, whereas the x5 view has to be asked for its
                // view.
                return webView;
            } else {
                return null;
            }
        }

        /**
         * Loads html data with the base url, also used as history url.
         *
         * @param baseUrl baseurl
         * @param data data
         */
        @Override
        public void loadDataWithBaseURL(String baseUrl, String data) {
            // Always loads as text/html in utf-8, whatever the data actually is.
            if (x5WebView != null) {
                x5WebView.loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", baseUrl);
            } else if (webView != null) {
                webView.loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", baseUrl);
            }
        }

        @Override
        public void loadUrl(String url) {
            if (x5WebView != null) {
                x5WebView.loadUrl(url);
            } else if (webView != null) {
                webView.loadUrl(url);
            }
        }

        @Override
        public void removeJavascriptInterface(String name) {
            if (x5WebView != null) {
                x5WebView.removeJavascriptInterface(name);
            } else if (webView != null) {
                webView.removeJavascriptInterface(name);
            }
        }
    }
}

/*
 * Serves a landing page's download calls for one download, built with that download's values and
 * the two intents that can open it. getDownloadInfo answers at once. openQb and otherWays post
 * their work to the main looper and answer "true" straight away, so the page never learns whether
 * an activity started. Every launch goes through start, which copies the target intent and pins it
 * to one package. Unknown APIs and exceptions give null, which lets the injector try its next
 * executor.
 */
package com.tencent.tbs.ug.core.jsapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.framework.BaseUgFunctionManager;
import com.tencent.tbs.ug.core.framework.IUgJsapiExecutor;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.ui.BrowserChooserDialog;

import org.json.JSONObject;

/**
 * The landing page's download JS APIs (tbsUgJsApi.exec): "getDownloadInfo" answers the download as
 * JSON (fileName, downloadUrl, referrer, mimeType, channel, qbInstalled); "openQb" opens it in QQ
 * Browser with qbIntent when that is installed, else starts the position's task, which installs QQ
 * Browser and opens it with the download; "otherWays" reports mid_other_ways and opens the page
 * (intent) in the picked default browser, or offers the browsers to choose from.
 */
public class DownloadJsApiExecutor implements IUgJsapiExecutor {
    private static final String TAG = "DownloadJsApiExecutor";
    private static final String QB = "com.tencent.mtt";
    private final String fileName;
    private final String downloadUrl;
    private final String referrer;
    private final String channel;
    private final Context hostContext;
    private final Intent intent;
    private final Intent qbIntent;
    private final Object webView;
    private final String mimeType;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadJsApiExecutor(String fileName, String downloadUrl, String referrer, String channel,
            Context hostContext, Context context, Intent intent, Intent qbIntent, Object webView, String mimeType) {
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
        this.referrer = referrer;
        this.channel = channel;
        this.hostContext = hostContext;
        this.intent = intent;
        this.qbIntent = qbIntent;
        this.webView = webView;
        this.mimeType = mimeType;
    }

    @Override
    public String exec(final String posId, String api, String params) {
        try {
            if ("getDownloadInfo".equals(api)) {
                // JSONObject.put with a null value removes the key, so a null field is left out of
                // the answer instead of sent as null.
                return new JSONObject().put("fileName", fileName).put("downloadUrl", downloadUrl)
                        .put("referrer", referrer).put("mimeType", mimeType).put("channel", channel)
                        .put("qbInstalled", UgUtils.isPkgInstalled(QB)).toString();
            } else if ("openQb".equals(api)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Installed state is checked again on the main looper when the call runs,
                        // not taken from getDownloadInfo, so a package installed since then is
                        // opened directly.
                        if (UgUtils.isPkgInstalled(QB)) {
                            start(qbIntent, QB);
                        } else {
                            BaseUgFunctionManager.getInstance().auto(posId);
                        }
                    }
                });
                return "true";
            } else if ("otherWays".equals(api)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UgController.getInstance().reportExtra(posId, "mid_other_ways");
                        String picked = TbsServiceProxy.getInstance().getTBSPickedDefaultBrowser();
                        // A picked browser that has since been uninstalled, or none picked, falls
                        // to the chooser. A picked QB gets qbIntent, e.g. start(qbIntent, QB), and
                        // any other browser gets the plain page intent.
                        if (!TextUtils.isEmpty(picked) && UgUtils.isPkgInstalled(picked)) {
                            start(QB.equals(picked) ? qbIntent : intent, picked);
                        } else {
                            BrowserChooserDialog.show(hostContext, qbIntent, intent,
                                    UgUtils.getBrowserListIconsCompat(intent, webView), channel, null);
                        }
                    }
                });
                return "true";
            }
        } catch (Exception e) {
            Log.d(TAG, "exec " + api, e);
        }
        return null;
    }

    private void start(Intent target, String pkg) {
        try {
            // The Intent copy constructor keeps setPackage from changing the shared intent later
            // calls reuse. FLAG_ACTIVITY_NEW_TASK lets the start work from a context that isn't an
            // activity.
            hostContext.startActivity(new Intent(target).setPackage(pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            // A failed launch is only logged; the page has already been answered "true".
            Log.d(TAG, "start " + pkg, e);
        }
    }
}

/*
 * Puts itself on the web view under JS_API_NAME as soon as it is built, and hands each exec from
 * the page to its executors with this injector's posId. removeAllUgJsApi empties the executor list
 * and takes the interface off the web view; after that, exec finds no executor and returns null.
 */
package com.tencent.tbs.ug.core.framework;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The JS bridge of a UG page: the page calls tbsUgJsApi.exec(api, params), and the executors are
 * asked in the order they were added until one answers.
 */
public class UgJsapiInjector {
    private static final String TAG = "UgJsapiInjector";
    public static final String JS_API_NAME = "tbsUgJsApi";
    private final String posId;
    private IUgWebView webView;
    /**
     * A copy-on-write list, so exec can iterate on the bridge's thread while executors are added
     * or cleared elsewhere; each call walks a snapshot.
     */
    private final List<IUgJsapiExecutor> executors = new CopyOnWriteArrayList<>();

    public UgJsapiInjector(String posId, IUgWebView webView) {
        this.posId = posId;
        this.webView = webView;
        webView.addJavascriptInterface(this, JS_API_NAME);
    }

    public void addJsapiExecutor(IUgJsapiExecutor executor) {
        if (executor != null) {
            executors.add(executor);
        }
    }

    /**
     * webView is nulled after the interface is removed, so a second call only clears the already
     * empty list.
     */
    public void removeAllUgJsApi() {
        executors.clear();
        if (webView != null) {
            webView.removeJavascriptInterface(JS_API_NAME);
            webView = null;
        }
    }

    @JavascriptInterface
    public String exec(String api, String params) {
        for (IUgJsapiExecutor executor : executors) {
            String result = executor.exec(posId, api, params);
            // The first non-null answer wins; "false" counts as an answer and stops the search.
            if (result != null) {
                return result;
            }
        }
        Log.d(TAG, "exec: no js api " + api);
        return null;
    }
}

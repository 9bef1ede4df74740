package com.tencent.tbs.ug.core.framework;

/**
 * A web view that shows a UG item's page, with the JS interfaces the UG JS APIs use.
 */
public interface IUgWebView extends IUgView {

    void loadUrl(String url);

    /**
     * Loads html data with the base url, also used as history url.
     */
    void loadDataWithBaseURL(String baseUrl, String data);

    String getUrl();

    void addJavascriptInterface(Object obj, String name);

    void removeJavascriptInterface(String name);

    void destroy();
}

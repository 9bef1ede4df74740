package com.tencent.tbs.ug.core.tbsenv;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tbs.ug.core.framework.IUgWebView;

/**
 * The plug-in's own web view for UG pages, with JavaScript on and links opened in itself.
 */
public class WebViewUgWebView extends WebView implements IUgWebView {

    public WebViewUgWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data) {
        loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", baseUrl);
    }
}

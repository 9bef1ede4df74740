package com.tencent.smtt.export.external.interfaces;

import android.view.View;

/**
 * Stand-in for the web view SDK's view interface (IX5WebViewBase), with the members the plug-in
 * calls on a web view a host hands it; com.tencent.smtt.sdk.WebView implements it.
 */
public interface IX5WebViewBase {

	View getView();

	void loadUrl(String url);

	void loadData(String data, String mimeType, String encoding);

	void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

	String getUrl();

	void addJavascriptInterface(Object object, String name);

	void removeJavascriptInterface(String name);

	void destroy();
}

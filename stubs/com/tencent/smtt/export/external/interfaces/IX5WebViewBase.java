package com.tencent.smtt.export.external.interfaces;

import android.view.View;

/**
 * Stand-in for the web view SDK's web view interface, with only the members the plug-in's
 * TbsServiceProxy calls.
 */
public interface IX5WebViewBase {

	View getView();

	String getUrl();

	void loadUrl(String url);

	void loadData(String data, String mimeType, String encoding);

	void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

	void addJavascriptInterface(Object object, String name);

	void removeJavascriptInterface(String name);

	void destroy();
}
